/*
 * Lists every file in a fixed folder under external storage, newest first, in a two-column grid.
 * Each onResume detaches the adapter and empties items, then calls loadStatuses. That method
 * checks read and write storage permission, collects the absolute path of every folder entry with
 * no extension filter, wraps each path in a MediaItem and installs a fresh DownloadedFilesAdapter.
 * onPause stores the first visible position so that onResume can scroll back to it after the
 * rebuild. The recyclerView set in onCreateView must exist before either of these runs.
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.adapter.DownloadedFilesAdapter;
import com.Syranex.Unseen.HiddenChat.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadsFragment extends Fragment {
    /**
     * Joined straight onto the external storage root string, so it has to keep its leading slash
     * to form a valid child path.
     */
    private String folderPath = "/StatusSaverClogic";
    private File[] statusFiles;
    private RecyclerView recyclerView;
    private DownloadedFilesAdapter adapter;
    /**
     * Captured from the layout manager in onPause and handed back to it in onResume after the
     * list is rebuilt.
     */
    private int scrollPosition;
    /**
     * Replaced only inside the successful folder read, so when permission is missing or the folder
     * is absent it still holds the previous load's paths.
     */
    ArrayList<String> filePaths = new ArrayList<>();

    /**
     * Replaced with a new list on every load; the adapter built in loadStatuses receives this
     * list.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    /**
     * Builds the path list and the adapter in one pass. When either permission is missing, it
     * requests both with code 20 and still goes on to install an adapter over whatever filePaths
     * holds. A folder that does not exist leaves visibility unchanged, while an empty or
     * unreadable folder hides the grid.
     */
    private void loadStatuses() {
        String path = Environment.getExternalStorageDirectory().toString() + folderPath;
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File targetDirectory = new File(path);
                if (targetDirectory.isDirectory()) {
                    // listFiles returns null when the folder cannot be listed, so each later use
                    // checks for null first.
                    statusFiles = targetDirectory.listFiles();
                    if (statusFiles != null)
                        sortByModified(statusFiles);
                    filePaths = new ArrayList<>();
                    if (statusFiles != null && statusFiles.length > 0) {
                        // Shown again once a status is saved into a folder that was empty.
                        recyclerView.setVisibility(View.VISIBLE);
                        // Nothing is filtered here: each entry, including any subfolder, becomes a
                        // path in the list.
                        for (int i = 0; i < statusFiles.length; i++) {
                            File file = statusFiles[i];
                            String filePath = file.getAbsolutePath();
                            filePath.substring(filePath.lastIndexOf("."));
                            filePaths.add(filePath);
                        }
                    } else {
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
                    // Items keep the sorted order, so files modified at 300, 200 and 100 ms appear
                    // in that order in the grid.
                    for (int i = 0; i < filePaths.size(); i++) {
                        String filePath = filePaths.get(i);
                        items.add(new MediaItem(filePath));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new DownloadedFilesAdapter(getActivity(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        /*
            Adapter Initializing Work Ends Here
         */
    }

    /**
     * Sorts in place, newest first: a file with the larger lastModified gets -1 and moves ahead.
     * Explicit comparisons avoid squeezing a long difference into an int. Ties keep their relative
     * order because Arrays.sort on objects is stable.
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
     * The scroll restore comes after loadStatuses has installed the new layout manager, so it
     * applies to the rebuilt grid; super.onResume is called last.
     */
    @Override
    public void onResume() {
        try {
            recyclerView.setAdapter(null);
            items.clear();
            loadStatuses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recyclerView.getLayoutManager() != null) {
                (recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            // The fallback cast holds because GridLayoutManager extends LinearLayoutManager; an
            // offset of 0 puts the saved item at the top edge.
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout and finds the grid; loading waits for onResume, which depends on
     * recyclerView having been set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloadsclogx_fragm, container, false);
        recyclerView = view.findViewById(R.id.recyc_downloads);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (recyclerView.getLayoutManager() != null) {
                // The cast is valid because the grid uses a GridLayoutManager, a subclass of
                // LinearLayoutManager.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
