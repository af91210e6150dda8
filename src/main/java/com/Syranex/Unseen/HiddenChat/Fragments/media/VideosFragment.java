/*
 * Shows the .mp4 files from a statuses folder under external storage, newest first, in a
 * two-column grid. onResume reads and filters the folder into filePaths, and setupRecycler turns
 * those paths into StatusItem objects and installs a new VideoAdapter. items is cleared before
 * setupRecycler appends to it, so the two steps must run in that order each time. The folder is
 * read when either storage permission is granted, and no permission request is made here.
 */
package com.Syranex.Unseen.HiddenChat.Fragments.media;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.StatusItem;
import com.Syranex.Unseen.HiddenChat.adapter.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideosFragment extends Fragment {
    TextView emptyText;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ArrayList<StatusItem> items = new ArrayList<>();
    /**
     * Holds the inflated layout after onCreateView.
     */
    View rootView;
    private File[] statusFiles;

    /**
     * Starts null; setupRecycler checks for null, so a first resume without permission or without
     * the folder adds no items and leaves visibility as it was.
     */
    ArrayList<String> filePaths;

    /**
     * Appends to items rather than replacing the list, relying on onResume to have cleared it. An
     * empty filePaths hides the grid and shows emptyText, which also covers a folder whose entries
     * contain no .mp4.
     */
    private void setupRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        try {
            if (filePaths != null) {
                if (filePaths.size() > 0) {
                    for (final String filePath : filePaths) {
                        items.add(new StatusItem(filePath));
                    }
                } else if (filePaths.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new VideoAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Newest first; a tie on lastModified returns 0 and keeps the original order, since the object
     * sort is stable.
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

    @Override
    public void onResume() {
        // Unlike the other two screens, super.onResume runs first and the folder is read directly
        // here.
        super.onResume();
        String WhatsAppStatusesLocation = "/WhatsApp/Media/.Statuses";
        String path = Environment.getExternalStorageDirectory().toString() + WhatsAppStatusesLocation;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File targetDirectory = new File(path);
                if (targetDirectory.isDirectory()) {
                    statusFiles = targetDirectory.listFiles();
                    if (statusFiles != null)
                        sortByModified(statusFiles);
                    filePaths = new ArrayList<>();
                    if (statusFiles != null && statusFiles.length > 0) {
                        // Shown again once videos appear in a folder that was empty.
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        int length = statusFiles.length;
                        for (int i = 0; i < length; i++) {
                            File file = statusFiles[i];
                            String filePath = file.getAbsolutePath();
                            if (filePath.contains(".")) {
                                // A file clip.mp4 inside .Statuses gives .mp4 and is kept, while a
                                // file abc gives .Statuses/abc from the folder name and is
                                // dropped.
                                String ext = filePath.substring(filePath.lastIndexOf("."));
                                if (ext.equals(".mp4")) {
                                    filePaths.add(filePath);
                                }
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Detaching the adapter and emptying items before setupRecycler appends the new paths
        // keeps entries from piling up across resumes.
        recyclerView.setAdapter(null);
        items.clear();
        setupRecycler();
        // Unlike the folder read, these steps are outside any try block.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that the fragment contributes options menu items; no menu callbacks are
        // overridden here.
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);

        // onResume uses both views without a null check, so it depends on these lookups having run
        // first.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyText = rootView.findViewById(R.id.no_video_txt2);

        return rootView;
    }

}
