package com.Syranex.Unseen.HiddenChat.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.adapter.ChatAdapter;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.ui.clogx_DetailActivity;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists conversations whose message type is 8, one row per name, newest first. A click opens the
 * detail screen with type 8.
 */
public class SignalrChatListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<ChatMessage> conversations = new ArrayList<>();
    private ChatAdapter adapter;
    // The delete-on-long-press listener, handed on to each adapter that replaces the first one.
    private ChatAdapter.OnItemLongClickListener deleteOnLongClick;
    private ChatViewModel viewModel;
    private ArrayList<ChatMessage> messages;
    private LinearLayout emptyView;
    // Keeps the last entry per name and shows them newest first
    private void sortAndShow(ArrayList<ChatMessage> messages) {
        // Every date must match this pattern. A date that fails to parse counts as the oldest, so
        // it sorts last.
        SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        Map<String, ChatMessage> latestByName = new LinkedHashMap<String, ChatMessage>();
        for (int index = 0; index < messages.size(); index++) {
            ChatMessage message = messages.get(index);
            // Re-putting an existing name keeps that name's first position but replaces the value
            // with the later message.
            latestByName.put(message.getName(), message);
        }
        // This rebinds only the parameter. The caller's list still holds every type-8 entry,
        // duplicates included.
        messages = new ArrayList<>(latestByName.values());
        Collections.sort(messages, (f1, f2) -> {
            Date date2 = new Date(0);
            Date date1 = new Date(0);
            try {

                date1 = df.parse(f1.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date2 = df.parse(f2.getDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Comparing date2 to date1 reverses the natural order, so the newest conversation
            // comes first.
            return date2.compareTo(date1);
        });
        showMessages(messages);
    }
    private void openDetail(View v, int position, ChatMessage obj) {
        Intent intent = new Intent(getContext(), clogx_DetailActivity.class);
        intent.putExtra("mName", obj.getName());
        intent.putExtra("colorText", obj.getColor());
        intent.putExtra("imageByte", obj.getImageBytes());
        intent.putExtra("type",8);
        viewModel.setStatus(obj.getName());
        startActivity(intent);
    }
    private void setupAdapter() {
        adapter = new ChatAdapter(getContext(), conversations);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatMessage obj) {
            }
        });
        adapter.setOnItemLongClickListener(deleteOnLongClick = new ChatAdapter.OnItemLongClickListener() {
            // Removal is keyed by name, so every message under that name goes.
            private void deleteConversation(ChatMessage obj, DialogInterface dialog, int id) {

                viewModel.removeByKey(obj.getName());
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
            @Override
            public void onItemLongClick(View view, int position, ChatMessage obj) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, id) -> deleteConversation(obj, dialog, id));
                builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
    }
    private int scrollPosition;
    @Override
    public void onResume() {
        // Restores the position that onPause saved.
        super.onResume();
        try {
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }
    /**
     * Each call builds a new adapter and layout manager. Only this adapter opens the detail
     * screen, because the click listener from setupAdapter stays on the earlier adapter.
     */
    public void showMessages(ArrayList<ChatMessage> messages) {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(getContext(), messages);
        adapter.setOnItemLongClickListener(deleteOnLongClick);
        adapter.setOnItemClickListener((view, position, obj) -> openDetail(view, position, obj));
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list must exist before the observer registered in onCreateView first fires.
        messages = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.codo_signalr_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view_messenger);
        emptyView = rootView.findViewById(R.id.not_found_messenger);
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        viewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> allMessages) {
                if (allMessages != null) {
                    // The list is rebuilt from scratch on every emission, so entries that were
                    // removed do not linger.
                    messages.clear();
                    for (ChatMessage chat : allMessages) {
                        if (chat.getType()==8){
                        ChatMessage copy = new ChatMessage(chat.getText(), chat.getName(), chat.getDate(), chat.getName(), chat.getUnreadCount(), chat.getColor(),chat.type,chat.getImageBytes());
                        messages.add(copy); }
                    }

                    sortAndShow(messages);
                    // Counts type-8 entries before duplicates are merged. That is still enough to
                    // tell an empty list from a non-empty one.
                    if (messages.size()>0)
                    {
                        emptyView.setVisibility(View.GONE);

                    }
                    else
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        try {
            if (recyclerView.getLayoutManager() != null) {
                // Saved here for onResume to restore when the fragment returns.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
