// Stand-in for the image loader bundled in the Udesk SDK: names a disk-cache file after an image URI.
package udesk.com.nostra13.universalimageloader.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
