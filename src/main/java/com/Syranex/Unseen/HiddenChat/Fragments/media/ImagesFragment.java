/*
 * Shows the .jpg files from a statuses folder under external storage, newest first, in a
 * two-column grid. onResume detaches the old adapter, clears items and calls loadImages. That
 * method checks read and write permission, filters the folder entries by extension, wraps the
 * matching paths in MediaItem objects and installs a new StatusImagesAdapter. The recyclerView and
 * emptyText found in onCreateView must exist before onResume runs.
 */
package com.Syranex.Unseen.HiddenChat.Fragments.media;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.adapter.StatusImagesAdapter;
import com.Syranex.Unseen.HiddenChat.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImagesFragment extends Fragment {
    /**
     * Shown in place of the grid when the folder has no entries at all.
     */
    TextView emptyText;
    private RecyclerView recyclerView;
    private StatusImagesAdapter adapter;
    private ArrayList<MediaItem> items = new ArrayList<>();
    private File[] statusFiles;
    /**
     * Replaced only in the successful branch of loadImages, so a load without permission or
     * without the folder reuses the previous paths.
     */
    ArrayList<String> filePaths = new ArrayList<>();

    /**
     * When either permission is missing, it requests both with code 20, then still builds an
     * adapter from filePaths as it stands.
     */
    private void loadImages() {
        String WhatsAppStatusesLocation = "/WhatsApp/Media/.Statuses";
        String path = Environment.getExternalStorageDirectory().toString() + WhatsAppStatusesLocation;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File targetDirectory = new File(path);
                if (targetDirectory.isDirectory()) {
                    statusFiles = targetDirectory.listFiles();
                    if (statusFiles != null)
                        sortByModified(statusFiles);
                    filePaths = new ArrayList<>();
                    if (statusFiles != null && statusFiles.length > 0) {
                        // Shown again once images appear in a folder that was empty.
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        int length = statusFiles.length;
                        for (int j = 0; j < length; j++) {
                            File file = statusFiles[j];
                            String filePath = file.getAbsolutePath();
                            // Paths containing no dot are skipped, because lastIndexOf would
                            // return -1 and substring(-1) would throw.
                            if (filePath.contains(".")) {
                                // The whole path is searched, so a file named abc inside .Statuses
                                // gives ext .Statuses/abc and is rejected. The match is exact and
                                // case-sensitive: b.jpg is kept, while c.JPG and d.jpeg are left
                                // out.
                                String ext = filePath.substring(filePath.lastIndexOf("."));
                                if (ext.equals(".jpg")) {
                                    filePaths.add(filePath);
                                }
                            }
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 20);
        }

            /*
            Adapter Initializing Work Starts Here
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        Log.d("AsdfilesPaths2", "setAdapter: " + filePaths.size());
        if (items != null)
            items = null;
        items = new ArrayList<>();
        try {
            if (filePaths != null) {
                if (filePaths.size() > 0) {
                    for (final String filePath : filePaths) {
                        items.add(new MediaItem(filePath));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new StatusImagesAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        /*
            Adapter Initializing Work Ends Here
         */
    }

    /**
     * Newest first: a file modified at 500 sorts ahead of one modified at 400, and equal times
     * return 0.
     */
    private void sortByModified(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                if (f1.lastModified() > f2.lastModified()) {
                    return -1;
                } else if (f1.lastModified() < f2.lastModified()) {
                    return 1;
                }
                return 0;
            }
        });
    }
    /**
     * The whole reload sits in one try block, so any exception is printed and the method still
     * reaches super.onResume.
     */
    @Override
    public void onResume() {
        try {
            recyclerView.setAdapter(null);
            items.clear();
            loadImages();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Finds the grid and the empty-state text that loadImages toggles; nothing is loaded until
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_iclogxmages, container, false);
        recyclerView = v.findViewById(R.id.recyc_glry_imgs);
        emptyText = v.findViewById(R.id.txt_no_file);
        return v;
    }

}
