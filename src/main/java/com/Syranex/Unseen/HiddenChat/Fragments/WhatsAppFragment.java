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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists conversations of type 1, one row per name with the newest first. Grouping and sorting run
 * off the main thread, and the result is shown on the main thread.
 */
public final class WhatsAppFragment extends Fragment {

    private TextView emptyView;

    private final ArrayList<ChatMessage> items = new ArrayList<>();
    private int scrollPosition;
    private ChatViewModel viewModel;
    private RecyclerView recyclerView;
    private com.Syranex.Unseen.HiddenChat.adapter.ChatAdapter adapter;
    private ArrayList<ChatMessage> conversations;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Runs on a worker thread. Unlike the type 2 list, this drops entries with a null or empty
     * name. For each remaining name, the last message wins at that name's first position. The
     * result is posted to the main looper because views may only be changed on the main thread.
     */
    private final void sortAndDeduplicate(ArrayList<ChatMessage> ch) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        Map<String, ChatMessage> map = new LinkedHashMap<String, ChatMessage>();
        kotlin.jvm.internal.Intrinsics.checkNotNull(ch);
        // For an empty list j is -1 and the loop is skipped. Otherwise i runs from 0 through j
        // inclusive.
        int j = ch.size() - 1;
        if (j >= 0) {
            int i = 0;
            while (true) {
                int i3 = i + 1;
                if (ch.get(i).getName() != null) {
                    CharSequence charSequence = ch.get(i).getName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(charSequence, "list1[i].getSending_name()");
                    if (charSequence.length() > 0) {
                        String name = ch.get(i).getName();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "list1[i].getSending_name()");
                        ChatMessage chatMessage = ch.get(i);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(chatMessage, "list1[i]");
                        map.put(name, chatMessage);
                    }
                }
                if (i3 > j)
                    break;
                i = i3;
            }
        }

        // This is a new list, so the input stays unchanged.
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>(map.values());

        kotlin.collections.CollectionsKt.sortWith(list, (obj1, obj2) -> compareByDate(simpleDateFormat, obj1, obj2));
        // Sorting in reverse order

        new Handler(Looper.getMainLooper()).post(() -> postToMainThread(this, list));

    }

    /**
     * Attaches a first adapter over items before data arrives. Clicks are ignored until
     * displayList installs an adapter with real listeners.
     */
    private final void setUpRecyclerView() {
        adapter = new ChatAdapter(getContext(), items);
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
        recyclerView.setAdapter(adapter);
        kotlin.jvm.internal.Intrinsics.checkNotNull(adapter);
        adapter.setOnItemClickListener((View view, int position, ChatMessage model) -> ignoreItemClick(view, position, model));
    }

    private static final void ignoreItemClick(View view, int position, ChatMessage model) {
        return;
    }

    /**
     * The type extra 1 tells the detail screen which list the conversation came from. The status
     * is set by name first.
     */
    private static final void openChat(WhatsAppFragment this$0, View view, int position, ChatMessage model) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(model, "model");
        Intent intent = new Intent(this$0.getContext(), clogx_DetailActivity.class);
        intent.putExtra("mName", model.getName());
        intent.putExtra("colorText", model.getColor());
        intent.putExtra("imageByte", model.getImageBytes());
        intent.putExtra("type", 1);
        kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.viewModel);
        this$0.viewModel.setStatus(model.getName());
        this$0.startActivity(intent);
    }

    private static final void showDeleteDialog(WhatsAppFragment this$0, View view, int position, ChatMessage model) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        androidx.fragment.app.FragmentActivity requireActivity = this$0.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNull(requireActivity);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity);
        builder.setMessage("Are You sure you want to delete this Conversation");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, id) -> deleteConversation(this$0, model, dialog, id));
        builder.setNegativeButton("No", (dialog, id) -> cancelDialog(dialog, id));

        builder.create().show();
    }

    /**
     * Shows the progress bar, rebuilds conversations from type 1 entries, then hands grouping to a
     * worker. A null update changes nothing.
     */
    private static final void onConversationsChanged(WhatsAppFragment this$0, List it) {
        ProgressBar progressBar;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it != null) {
            View view = this$0.getView();
            progressBar = (ProgressBar) (view == null ? null : view.findViewById(ViewIds.progressBar));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.conversations);
            this$0.conversations.clear();
            List list = (List) it;
            for (Object object : list) {
                ChatMessage chatMessage = (ChatMessage) object;
                if (chatMessage.getType() == 1) {
                    ChatMessage cs = new ChatMessage(chatMessage.getText(), chatMessage
                            .getName(),
                            chatMessage.getDate(), chatMessage.getName(),
                            chatMessage.getUnreadCount(), chatMessage.getColor(),
                            chatMessage.type, chatMessage.getImageBytes());
                    kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.conversations);
                    this$0.conversations.add(cs);
                }
            }
            // One worker runs the updates in turn, each on its own copy of conversations, so the
            // next update can refill the list meanwhile.
            ArrayList<ChatMessage> copy = new ArrayList<>(this$0.conversations);
            this$0.worker.execute(() -> sortConversationsAsync(this$0, copy));

            kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.conversations);
            // This check runs right after the work is scheduled and counts rows before duplicates
            // are removed.
            if (this$0.conversations.size() > 0) {
                this$0.emptyView.setVisibility(View.GONE);
            } else {
                this$0.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private static final void sortConversationsAsync(WhatsAppFragment this$0, ArrayList<ChatMessage> conversations) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNull(conversations);
        this$0.sortAndDeduplicate(conversations);
    }

    /**
     * Deletes by name, the same key the rows are grouped by.
     */
    private static final void deleteConversation(WhatsAppFragment this$0, ChatMessage model, DialogInterface dialog, int id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.viewModel);
        this$0.viewModel.removeByKey(model.getName());
        kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.adapter);
        this$0.adapter.notifyDataSetChanged();
        // When remove the item by the key of the ChatMessage model
        kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.recyclerView);
        this$0.recyclerView.setVisibility(View.GONE);
        kotlin.jvm.internal.Intrinsics.checkNotNull(this$0.recyclerView);
        this$0.recyclerView.setVisibility(View.VISIBLE);
        dialog.cancel();
    }

    private static final void cancelDialog(DialogInterface dialog, int id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.cancel();
    }

    /**
     * Sorts newest first. date2.compareTo(date1) is positive when obj2 is later, so obj2 at 10:05
     * sorts before obj at 10:00.
     */
    private static final int compareByDate(SimpleDateFormat simpleDateFormat, ChatMessage obj, ChatMessage obj2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(simpleDateFormat, "$format");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "obj1");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj2, "obj2");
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
     * Runs on the main thread.
     */
    private static final void postToMainThread(WhatsAppFragment this$0, ArrayList list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$list");
        this$0.displayList(list);
    }

    @Override
    public void onResume() {
        // Reapplies the position saved in v0. If u1 throws, u2 is tried with the same position and
        // offset 0.
        super.onResume();
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
            if (recyclerView.getLayoutManager() != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                kotlin.jvm.internal.Intrinsics.checkNotNull(layoutManager);
                layoutManager.scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
            if (recyclerView.getLayoutManager() != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                kotlin.jvm.internal.Intrinsics.checkNotNull(linearLayoutManager);
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setUpRecyclerView();
    }

    /**
     * Hides the progress bar shown when the update started, then replaces the layout manager and
     * adapter. Only this adapter opens or deletes a conversation.
     */
    public final void displayList(ArrayList<ChatMessage> array) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "array");
        View view = getView();
        ProgressBar progressBar = (ProgressBar) (view == null ? null : view.findViewById(ViewIds.progressBar));
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getContext(), array);
        kotlin.jvm.internal.Intrinsics.checkNotNull(adapter);
        adapter.setOnItemClickListener((View view1, int position, ChatMessage model) -> openChat(WhatsAppFragment.this, view1, position, model));
        adapter.setOnItemLongClickListener((View view1, int position, ChatMessage model) -> showDeleteDialog(WhatsAppFragment.this, view1, position, model));
        kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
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
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_wats_apps, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.txt_waiting);
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);

        kotlin.jvm.internal.Intrinsics.checkNotNull(viewModel);
        viewModel.getAllItems().observe(getViewLifecycleOwner(), it -> onConversationsChanged(WhatsAppFragment.this, it));
        return view;
    }

    @Override
    public void onPause() {
        // Any failure is logged and the earlier scrollPosition is kept.
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
            if (recyclerView.getLayoutManager() != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                kotlin.jvm.internal.Intrinsics.checkNotNull(linearLayoutManager);
                scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

    }

}
