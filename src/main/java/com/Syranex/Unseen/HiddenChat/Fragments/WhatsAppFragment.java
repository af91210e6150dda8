/*
 * Shows type-1 chat messages from a fragment-scoped ChatViewModel as one row per name with the
 * newest first, doing the deduplication and date sort on a single background thread. On each
 * LiveData change, onConversationsChanged shows the progress bar, rebuilds conversations and hands
 * a copy to the worker. sortAndDeduplicate then posts the result to the main looper, where
 * displayList hides the bar and installs a fresh ChatAdapter. Tapping a row opens
 * clogx_DetailActivity with type 1, and long-pressing offers deletion by name. The worker is shut
 * down in onDestroy.
 */
package com.Syranex.Unseen.HiddenChat.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.adapter.ChatAdapter;
import com.Syranex.Unseen.HiddenChat.ViewIds;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel;
import com.Syranex.Unseen.HiddenChat.ui.clogx_DetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WhatsAppFragment extends Fragment {

    private TextView emptyView;

    /**
     * Backs the first adapter from setUpRecyclerView. Nothing in this class adds to it, so that
     * adapter stays empty until displayList replaces it.
     */
    private final ArrayList<ChatMessage> items = new ArrayList<>();
    private int scrollPosition;
    private ChatViewModel viewModel;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    /**
     * Type-1 messages from the latest update. Only the main thread touches it; the worker always
     * gets a copy.
     */
    private ArrayList<ChatMessage> conversations;
    /**
     * With one thread, queued sorts finish in the order they were submitted, and their Handler
     * posts run in that order. So the newest update's list is displayed last.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Runs on the worker thread. Messages whose name is null or empty are dropped, and for each
     * remaining name the last message in list order wins, so [A1, "", B1, A2] yields A2 and B1. An
     * empty input makes j equal -1, skips the loop and posts an empty list.
     */
    private final void sortAndDeduplicate(ArrayList<ChatMessage> ch) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        Map<String, ChatMessage> map = new LinkedHashMap<String, ChatMessage>();
        int j = ch.size() - 1;
        if (j >= 0) {
            int i = 0;
            // Visits indices 0 through j inclusive. i3 is the next index, and the loop ends once
            // it passes j.
            while (true) {
                int i3 = i + 1;
                if (ch.get(i).getName() != null) {
                    CharSequence charSequence = ch.get(i).getName();
                    if (charSequence.length() > 0) {
                        String name = ch.get(i).getName();
                        ChatMessage chatMessage = ch.get(i);
                        map.put(name, chatMessage);
                    }
                }
                if (i3 > j)
                    break;
                i = i3;
            }
        }

        // Sorted newest first by compareByDate, then handed to the main thread because views may
        // only be changed there.
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>(map.values());

        Collections.sort(list, (obj1, obj2) -> compareByDate(simpleDateFormat, obj1, obj2));
        // Sorting in reverse order

        new Handler(Looper.getMainLooper()).post(() -> postToMainThread(this, list));

    }

    /**
     * Called from onViewCreated. It sets an adapter that ignores taps and has no long-press
     * listener until the first sorted list arrives through displayList.
     */
    private final void setUpRecyclerView() {
        adapter = new ChatAdapter(getContext(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((View view, int position, ChatMessage model) -> ignoreItemClick(view, position, model));
    }

    private static final void ignoreItemClick(View view, int position, ChatMessage model) {
        return;
    }

    /**
     * The static helpers take the fragment explicitly. This one passes name, color, image bytes
     * and type 1 to the detail screen, calling setStatus with the name first.
     */
    private static final void openChat(WhatsAppFragment fragment, View view, int position, ChatMessage model) {
        Intent intent = new Intent(fragment.getContext(), clogx_DetailActivity.class);
        intent.putExtra("mName", model.getName());
        intent.putExtra("colorText", model.getColor());
        intent.putExtra("imageByte", model.getImageBytes());
        intent.putExtra("type", 1);
        fragment.viewModel.setStatus(model.getName());
        fragment.startActivity(intent);
    }

    private static final void showDeleteDialog(WhatsAppFragment fragment, View view, int position, ChatMessage model) {
        // requireActivity throws IllegalStateException when the fragment is not attached. The
        // dialog is only built from a long-press on a displayed row.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
        builder.setMessage("Are You sure you want to delete this Conversation");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, id) -> deleteConversation(fragment, model, dialog, id));
        builder.setNegativeButton("No", (dialog, id) -> cancelDialog(dialog, id));

        builder.create().show();
    }

    /**
     * Runs on the main thread for each LiveData change, and a null list changes nothing. The
     * progress bar is found through getView and ViewIds.progressBar and stays visible until
     * displayList handles the posted result.
     */
    private static final void onConversationsChanged(WhatsAppFragment fragment, List<ChatMessage> messages) {
        ProgressBar progressBar;
        if (messages != null) {
            View view = fragment.getView();
            progressBar = (ProgressBar) (view == null ? null : view.findViewById(ViewIds.progressBar));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            fragment.conversations.clear();
            for (ChatMessage chatMessage : messages) {
                // Type 1 only; each match is copied into a new ChatMessage.
                if (chatMessage.getType() == 1) {
                    ChatMessage cs = new ChatMessage(chatMessage.getText(), chatMessage
                            .getName(),
                            chatMessage.getDate(), chatMessage.getName(),
                            chatMessage.getUnreadCount(), chatMessage.getColor(),
                            chatMessage.type, chatMessage.getImageBytes());
                    fragment.conversations.add(cs);
                }
            }
            // One worker runs the updates in turn, each on its own copy of conversations, so the
            // next update can refill the list meanwhile.
            ArrayList<ChatMessage> copy = new ArrayList<>(fragment.conversations);
            fragment.worker.execute(() -> sortConversationsAsync(fragment, copy));

            // Set right away from the raw type-1 count, before the worker's deduplicated result
            // arrives.
            if (fragment.conversations.size() > 0) {
                fragment.emptyView.setVisibility(View.GONE);
            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private static final void sortConversationsAsync(WhatsAppFragment fragment, ArrayList<ChatMessage> conversations) {

        fragment.sortAndDeduplicate(conversations);
    }

    /**
     * Removes by name through removeByKey, then notifies the adapter that is current at the time
     * of the click.
     */
    private static final void deleteConversation(WhatsAppFragment fragment, ChatMessage model, DialogInterface dialog, int id) {
        fragment.viewModel.removeByKey(model.getName());
        fragment.adapter.notifyDataSetChanged();
        // When remove the item by the key of the ChatMessage model
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.recyclerView.setVisibility(View.VISIBLE);
        dialog.cancel();
    }

    private static final void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Returns a negative value when obj is newer than obj2, so sorting puts the newest first.
     */
    private static final int compareByDate(SimpleDateFormat simpleDateFormat, ChatMessage obj, ChatMessage obj2) {
        // A date that does not parse counts as the oldest, so it sorts last.
        Date date1 = new Date(0);
        Date date2 = new Date(0);
        try {
            date1 = simpleDateFormat.parse(obj.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = simpleDateFormat.parse(obj2.getDate());
            Log.d("22dgetSendind_date", "compare: ");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2.compareTo(date1);
    }

    /**
     * Runs on the main looper and passes the raw ArrayList unchecked to displayList.
     */
    private static final void postToMainThread(WhatsAppFragment fragment, ArrayList list) {
        fragment.displayList(list);
    }

    @Override
    public void onResume() {
        // Reapplies the position saved in onPause. If scrollToPosition throws,
        // scrollToPositionWithOffset is tried with the same position and offset 0.
        super.onResume();
        try {
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpRecyclerView();
    }

    /**
     * If getView is null, only the progress bar step is skipped. Then the layout manager and
     * adapter are replaced with ones over the given list, wiring a tap to openChat and a
     * long-press to showDeleteDialog.
     */
    public final void displayList(ArrayList<ChatMessage> array) {
        View view = getView();
        ProgressBar progressBar = (ProgressBar) (view == null ? null : view.findViewById(ViewIds.progressBar));
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getContext(), array);
        adapter.setOnItemClickListener((View view1, int position, ChatMessage model) -> openChat(WhatsAppFragment.this, view1, position, model));
        adapter.setOnItemLongClickListener((View view1, int position, ChatMessage model) -> showDeleteDialog(WhatsAppFragment.this, view1, position, model));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created once and cleared on each update; the worker gets a copy of it.
        conversations = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops accepting new tasks. A sort already queued still runs and posts its result.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wats_apps, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.txt_waiting);
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);

        // The observer is tied to the view lifecycle. Registering it before onViewCreated works
        // because LiveData delivers only after that lifecycle reaches STARTED.
        viewModel.getAllItems().observe(getViewLifecycleOwner(), it -> onConversationsChanged(WhatsAppFragment.this, it));
        return view;
    }

    @Override
    public void onPause() {
        try {
            if (recyclerView.getLayoutManager() != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Any exception here is logged and leaves the previous position in place.
                scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

    }

}
