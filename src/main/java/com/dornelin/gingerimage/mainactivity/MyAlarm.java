/*
 * Runs when a broadcast arrives and moves new camera pictures into the folder the user chose. It
 * lists the camera folder, rebuilds the earlier listing from the JSON list of File saved under
 * CAMERA_FILES in SharedPref, and reads the chosen FOLDER_PATH. Only when a folder is chosen and
 * the camera folder now holds more entries than were saved does it subtract the old entries and
 * move each remaining file with moveFile. The steps pass their state through instance fields set
 * in onReceive, so the helpers must run only after it.
 */
package com.dornelin.gingerimage.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.dornelin.gingerimage.utils.SharedPref;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyAlarm extends BroadcastReceiver {

    ArrayList<File> oldCameraArrayList;
    private static final String TAG = "MyAlarm";
    ArrayList<File> newCameraFilesList;
    private String folderPath;
    /**
     * Context of the current broadcast, used by moveFile to reach the media scanner.
     */
    Context mcontext;
    @Override
    public void onReceive(Context context, Intent intent) {

        mcontext = context;

        Log.i("setAlarm receiver", "Alarm just fired");

        oldCameraArrayList = new ArrayList<>();
        newCameraFilesList = new ArrayList<>();

        // Replaces the empty list created just above with the listing of the fixed camera path.
        newCameraFilesList = getCameraNewFilesList();
        Log.i(TAG, "onResume: USMAN getCameraNewFilesList:" + newCameraFilesList.size());


        String cameraFiles = SharedPref.getInstance(context).getCAMERA_FILES();
        Type listType = new TypeToken<ArrayList<File>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson turns the saved JSON back into File objects, so removeAll can later compare the
        // entries by path.
        oldCameraArrayList = gson.fromJson(cameraFiles, listType);
        Log.i(TAG, "onResume: USMAN oldfileArrayList" + oldCameraArrayList.size());

        folderPath = SharedPref.getInstance(context).getFOLDER_PATH();
        Log.i(TAG, "onResume: " + folderPath);

        if (folderPath != null) {
            Log.i(TAG, "onResume: not empty folder path");
            // Only a growing count triggers a move: with 10 saved and 12 present, the 2 unmatched
            // files move, but if one file was replaced and the count stays at 10, nothing moves.
            if (newCameraFilesList.size() > oldCameraArrayList.size()) {
                Log.i(TAG, "onResume: if size is greater");
                getRemaingFilesList();
            } else
                Log.i(TAG, "onResume: else: size is not greater");
        } else
            Log.i(TAG, "onResume: empty folder path");


    }

    private ArrayList<File> getCameraNewFilesList() {
        ArrayList<File> arrayList = new ArrayList<>();
        Log.i(TAG, "getCameraFolderFiles: ");
        // Fixed camera folder on primary storage; listFiles returns null if the folder is missing
        // or unreadable, which yields an empty list here.
        File cameraPath = new File("/storage/emulated/0/DCIM/Camera");
        Log.i("TAG", "getCameraFolderFiles: cameraPath" + cameraPath);

        File[] listFile = cameraPath.listFiles();
        Log.i(TAG, "getCameraFolderFiles: listFiles Size:" + listFile);
        if (listFile != null) {
            for (File file : listFile) {
                Log.i(TAG, "getCameraFolderFiles: fileData:" + file);
                arrayList.add(file);
            }
        }

        return arrayList;
    }

    private void getRemaingFilesList() {
        // File.equals compares abstract paths, so what remains are the paths that are not in the
        // saved listing.
        newCameraFilesList.removeAll(oldCameraArrayList);
        Log.i(TAG, "getRemaingFilesList: folderPath:" + folderPath);

        // Moving into the camera folder itself is skipped, since source and target would be the
        // same file.
        if (!new File(folderPath).equals(new File("/storage/emulated/0/DCIM/Camera"))) {
            Log.i(TAG, "getRemaingFilesList: not same path");
            for (int index = 0; index < newCameraFilesList.size(); index++) {
                // Only the file name is passed; moveFile appends it to the camera folder and to
                // folderPath plus a slash.
                moveFile("/storage/emulated/0/DCIM/Camera/", newCameraFilesList.get(index).getName(), folderPath + "/");

            }
        } else
            Log.i(TAG, "getRemaingFilesList: same path");


    }

    /**
     * Copies and then deletes instead of renaming: the source is streamed into the target, both
     * streams are closed, and only then is the source deleted.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        File outputFile = new File(outputPath + inputFile);
        File sourceFile = new File(inputPath + inputFile);


        Log.i(TAG, "moveFile: output Path:" + inputPath + "\ninPutFile:" + inputFile+"\nfolderPath:"+folderPath);
        Log.i(TAG, "moveFile: inputFile:" + sourceFile + "\noutputFile:" + outputFile);

        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            // Reads in 1024-byte chunks; read returns -1 at end of file, and only the count
            // actually read is written.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;


            // delete the original file
            boolean isDeleted = new File(inputPath + inputFile).delete();
            // If the delete fails, the file now exists in both folders and neither path is
            // rescanned.
            if (isDeleted) {
                //Tell the media scanner about the new file so that it is
                //immediately available to the user.
                MediaScannerConnection.scanFile(mcontext, new String[]{sourceFile.getPath()}, null, null);
                MediaScannerConnection.scanFile(mcontext, new String[]{outputFile.getPath()}, null, null);

                Log.i(TAG, "moveFile: if Deleted:" + isDeleted);
            } else {
                Log.i(TAG, "moveFile: else Deleted:" + isDeleted);
            }

        } catch (FileNotFoundException fnfe1) {
            // Errors are only logged, so a failed copy leaves the source in place and the loop
            // goes on with the next file.
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // After an error the streams that are still open are closed here.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
        }

    }
}
