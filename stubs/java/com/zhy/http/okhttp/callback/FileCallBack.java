// Stand-in for zhy okhttputils' download callback: writes the response body to destFileDir/destFileName,
// telling the progress as it goes.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    public void inProgress(float progress, long total, int id) {
    }

    public File saveFile(Response response, int id) throws IOException {
        ResponseBody body = response.body();
        long total = body.contentLength();
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Called on the download thread at each read; okhttputils posts every progress
                // call to the main thread.
                inProgress(total > 0 ? (float) done / total : 0f, total, id);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
