package udesk.com.nostra13.universalimageloader.cache.disc.naming;

/**
 * Generates names for files at disk cache from the hash code of the image URI
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// The hash may be negative, giving a name with a leading minus. Different URIs can collide
		// on one name, and a null URI throws.
		return String.valueOf(imageUri.hashCode());
	}
}
