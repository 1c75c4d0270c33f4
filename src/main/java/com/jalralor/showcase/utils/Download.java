/*
 * Downloads a file or takes an already-open OkHttp response, writes the body into a folder and
 * then unpacks it. Both public `downloadFile` overloads follow the same path: they shorten the
 * file name, write the body, close it, and then choose gzip or zip by the file's first two bytes.
 * The archive is deleted after a successful unpack. The unpacked path is returned, or null on any
 * failure; exceptions are printed and never rethrown.
 */
package com.jalralor.showcase.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class Download{

    /**
     * Fetches `url` with a fresh client and stores the body as the shortened `filename` inside
     * `location`, creating the folder first. It returns what `unGZip` or `unZip` returns, or null
     * when any step throws, including a name with fewer than two dot-separated parts.
     */
    public static String downloadFile(String url, File location, String filename, String gzipFilename){

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            URL downloaded_url = new URL(url);
            Request request = new Request.Builder()
                    .url(downloaded_url)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            String unzippedFileName= getUnzippedFileName(filename);
            location.mkdirs();
            File output_file = new File(location, unzippedFileName);
            BufferedSink sink = Okio.buffer(Okio.sink(output_file));
            // The sink is closed before the body, so the archive file is complete on disk before
            // the magic bytes are read back from it.
            sink.writeAll(response.body().source());
            sink.close();

            if(response != null){
                if(response.body() != null){
                    response.body().close();
                }
            }

            // Only a gzip header selects `unGZip`; every other body, zip or not, goes to `unZip`.
            if(isGZipped(output_file)){
                return unGZip(location,output_file,gzipFilename);
            }else{
                return unZip(location,output_file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works the same as the URL overload, but the caller makes the request, so the caller chooses
     * the client, headers and any status check.
     */
    public static String downloadFile(Response response, File location, String filename, String gzipFilename){

        try {

            String unzippedFileName= getUnzippedFileName(filename);
            location.mkdirs();
            File output_file = new File(location, unzippedFileName);
            BufferedSink sink = Okio.buffer(Okio.sink(output_file));
            sink.writeAll(response.body().source());
            sink.close();

            if(response != null){
                    if(response.body() != null){
                        response.body().close();
                    }
            }

            if(isGZipped(output_file)){
                return unGZip(location,output_file, gzipFilename);
            }else{
                return unZip(location,output_file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String unZip(File location, File output_file){

        // An empty archive (a sync with nothing new) is a download that worked: the folder is
        // answered, so that null still means a failed step or a body that is no archive.
        String completePath = isEmptyZip(output_file) ? location.getPath() : null;

        try  {
            ZipInputStream in = new ZipInputStream(new FileInputStream(output_file));
            ZipEntry z;
            while ((z = in.getNextEntry()) != null) {
                // Entries whose canonical path falls outside `location`, such as a name beginning
                // with "../", are skipped rather than written.
                if (!isInsideFolder(location, new File(location, z.getName()))) {
                    in.closeEntry();
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(location + File.separator + z.getName());
                byte[] buffer = new byte[(int) output_file.length()];
                int length;
                while((length = in.read(buffer)) != -1) {
                    fout.write(buffer, 0, length);
                }
                in.closeEntry();
                // With several entries, the path of the last one written is returned.
                completePath = location + File.separator + z.getName();
                fout.close();
            }
            in.close();
            // The archive is deleted only when the whole walk finishes; after an exception it
            // stays on disk and null is returned.
            deleteZippedFile(output_file);
            return completePath;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The gzip stream holds one file, so its output name comes from the caller's `gzipFilename`
     * rather than from the archive.
     */
    private static String unGZip(File location, File output_file, String gzipFilename ){

        try {
            FileInputStream fin = new FileInputStream(output_file);
            BufferedInputStream bin = new BufferedInputStream(fin);
            GZIPInputStream z = new GZIPInputStream(bin);
            final int BUFFER = 1024;
            byte data[] = new byte[BUFFER];
            FileOutputStream fout = new FileOutputStream(location + File.separator + gzipFilename);
            int len;
            while((len = z.read(data)) != -1) {
                fout.write(data, 0, len);
            }
            z.close();
            fout.close();
            deleteZippedFile(output_file);
            return location + File.separator + gzipFilename;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // A trailing separator is added before the prefix test, so a sibling such as "/data/app2"
        // is not counted as inside "/data/app".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /** An empty zip is its end record alone: 22 bytes starting "PK\5\6". */
    private static boolean isEmptyZip(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            return raf.length() == 22 && raf.readInt() == 0x504b0506;
        } catch (IOException e) {
            return false;
        }
    }

    private static void deleteZippedFile(File output_file){
        if(output_file.exists())
            output_file.delete();
    }

    private static boolean isGZipped(File output_file){
        boolean gzipped = false;
        int magic = 0;
        try
        {
            RandomAccessFile raf = new RandomAccessFile(output_file, "r");
            // The two bytes are combined little-endian: 0x1f then 0x8b gives 0x8b1f, which equals
            // `GZIP_MAGIC`. On an empty file both reads return -1, which gives 0xffff and so
            // false.
            magic = raf.read() & 0xff | ((raf.read() << 8) & 0xff00);
            raf.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace(System.err);
        }
        return magic == GZIPInputStream.GZIP_MAGIC ? true : gzipped;
    }

    /**
     * Short-circuits in order: the rename is tried only when both the parent folder and the source
     * file exist.
     */
    private static Boolean rename(File req, File output){

        return (req.getParentFile().exists() && req.exists() && req.renameTo(output));
    }

    /**
     * Keeps only the first two dot-separated parts: "data.txt.zip" becomes "data.txt", and
     * "report.zip" stays "report.zip".
     */
    private static String getUnzippedFileName(String zippedFileName){
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(zippedFileName.split("\\.")));

        return  list.get(0) + "." + list.get(1);
    }


}
