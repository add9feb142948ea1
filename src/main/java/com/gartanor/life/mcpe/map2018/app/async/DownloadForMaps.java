/*
 * Downloads the first configured map's archive on a background thread, unpacks it into a worlds
 * folder on external storage and reports the outcome to a Callback on the main thread.
 * doInBackground fetches mapUrl through Retrofit. writeResponseBodyToDisk streams the body to a
 * zip named after mapName and checks that the zip and every entry resolve inside the destination,
 * then extracts and deletes the zip. IO, JSON and zip errors, plus an unsuccessful HTTP status,
 * end as false instead of an exception.
 */
package com.gartanor.life.mcpe.map2018.app.async;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadForMaps extends AsyncTask<Void, Void, Boolean> {

    private final Callback callback;
    private final AdsCascade.NetworksInfo info;

    public DownloadForMaps(Callback callback, AdsCascade.NetworksInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean result = false;
        // Only the first map is used, so info.maps must hold at least one entry.
        String fileUrl = info.maps.get(0).mapUrl;

        try {
            // The builder needs a base URL, which the server.url system property can replace. An
            // absolute mapUrl passed through @Url ignores it, while a relative one resolves
            // against it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("server.url", "https://203.0.113.10/json/"))
                    .build();

            FileDownloadService downloadService = retrofit.create(FileDownloadService.class);
            Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(fileUrl);

            // execute blocks until the response arrives, which is why it runs in doInBackground.
            Response<ResponseBody> response = call.execute();
            // A non-2xx response leaves result false without the body being read.
            if (response.isSuccessful()) {
                Log.d("bla", "server contacted and has file");

                result = writeResponseBodyToDisk(response.body());

                Log.d("bla", "file download was a success? " + result);

            }
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();

        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread after doInBackground and receives its result.
        callback.onFileDownloaded(success);
    }

    interface FileDownloadService {
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
    }

    public interface Callback {
        void onFileDownloaded(boolean success);
    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        final String FINAL_PATH = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";
        try {
            File destDir = new File(FINAL_PATH);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // The zip is written into the destination folder itself. If mapName contains path
            // parts such as ../ that lead outside it, isInsideDirectory rejects the file and
            // nothing is written.
            File mapZipFile = new File(FINAL_PATH + "/" + info.maps.get(0).mapName + ".zip");
            if (!isInsideDirectory(destDir, mapZipFile)) {
                return false;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                // contentLength can be -1 when the size is unknown; it is only logged.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(mapZipFile);

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                }

                Log.d("bla", "file download: " + fileSizeDownloaded + " of " + fileSize);

                outputStream.flush();

                // Unpack the downloaded world archive and remove the archive afterwards
                ZipFile zipFile = new ZipFile(mapZipFile);
                // Every entry path is checked before anything is extracted. One entry resolving
                // outside destDir, such as a name starting with ../, aborts the whole extraction
                // and deletes the zip.
                for (Object header : zipFile.getFileHeaders()) {
                    File entryFile = new File(destDir, ((FileHeader) header).getFileName());
                    if (!isInsideDirectory(destDir, entryFile)) {
                        mapZipFile.delete();
                        return false;
                    }
                }
                zipFile.extractAll(FINAL_PATH);
                // Once extraction succeeds the archive is removed, leaving only the unpacked
                // files.
                mapZipFile.delete();


                return true;
            } catch (IOException | ZipException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments. With base /w, /w/a passes and /w/../b
     * fails. Appending the separator stops a sibling such as /w2 from matching /w.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

}
