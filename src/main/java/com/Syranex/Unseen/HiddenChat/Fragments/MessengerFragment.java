/*
 * Watches all chat messages from a fragment-scoped ChatViewModel, keeps those of type 2, reduces
 * them to one row per name with the newest first, and builds a new ChatAdapter for each update.
 * onCreateView registers the observer. onViewCreated installs a first adapter over the empty items
 * list and records the delete listener. Each observed change then goes through
 * clearListFromDuplicateName to showConversations. Tapping a row opens clogx_DetailActivity for
 * that name, and long-pressing asks before calling removeByKey with it.
 */
package com.Syranex.Unseen.HiddenChat.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.adapter.ChatAdapter;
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

/**
 * Lists conversations of type 2, one row per name with the newest first, and keeps the scroll
 * position across onPause and onResume.
 */
public class MessengerFragment extends Fragment {

    private TextView emptyView;
    private ArrayList<ChatMessage> items = new ArrayList<>();

    /**
     * First visible adapter position, recorded in onPause and reapplied in onResume. It starts at
     * 0 and is not written to the Bundle, so it lasts only as long as this fragment instance.
     */
    private int scrollPosition;
    private ChatViewModel viewModel;
    private RecyclerView recyclerView;

    private ChatAdapter adapter;
    // The delete-on-long-press listener, handed on to each adapter that replaces the first one.
    private ChatAdapter.OnItemLongClickListener deleteOnLongClick;
    /**
     * Type-2 messages from the latest update, cleared and refilled on each change. It is allocated
     * in onCreate so it exists before the observer in onCreateView can fire.
     */
    private ArrayList<ChatMessage> conversations;

    /**
     * Keeps one message per name, sorts the survivors newest first and hands them to
     * showConversations. The LinkedHashMap keeps the last message seen for each name, so [A1, B1,
     * A2] becomes A2 and B1. The sort reorders everything, so the map's order does not matter.
     */
    private void clearListFromDuplicateName(ArrayList<ChatMessage> list) {
        // Pattern for the strings returned by getDate. It is created per call and used only by
        // this call's comparator.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd',' HH:mm:ss");
        Map<String, ChatMessage> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).getName(), list.get(i));
        }
        ArrayList<ChatMessage> list1 = new ArrayList<>(map.values());
        Log.d("listlistad2", "clearListFromDuplicateFirstName: " + list1.size());
        Collections.sort(list1, (obj1, obj2) -> {
            // A date that does not parse counts as the oldest, so it sorts last.
            Date date1 = new Date(0);
            Date date2 = new Date(0);
            try {
                date1 = simpleDateFormat.parse(obj1.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date2 = simpleDateFormat.parse(obj2.getDate());
                Log.d("22dgetSendind_date", "compare: ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The arguments are reversed so that later dates come first. Equal dates, or two dates
            // that both fail to parse, compare as 0 and keep their map order, because
            // Collections.sort is stable.
            return date2.compareTo(date1);
        });
        // Only the deduplicated copy is displayed; the list passed in still holds every type-2
        // message.
        showConversations(list1);
    }

    /**
     * Starts the detail screen for the tapped conversation with its name, color, image bytes and
     * type 2, after calling setStatus on the view model with the same name.
     */
    private void openConversation(View sharedView, int position, ChatMessage model) {
        Intent intent = new Intent(getContext(), clogx_DetailActivity.class);
        intent.putExtra("mName", model.getName());
        intent.putExtra("colorText", model.getColor());
        intent.putExtra("imageByte", model.getImageBytes());
        intent.putExtra("type", 2);
        viewModel.setStatus(model.getName());
        startActivity(intent);
    }

    /**
     * Runs from onViewCreated, before LiveData delivers any change, because delivery waits for the
     * view lifecycle to reach STARTED. So deleteOnLongClick is set before showConversations reuses
     * it. This first adapter shows the empty items list and does nothing on tap.
     */
    private void setUpAdapter() {
        adapter = new ChatAdapter(getContext(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position, model) -> {
        });
        // Assigns the field and registers the listener in one step. Inside, adapter refers to the
        // field, so a confirmed delete notifies whichever adapter is current when the button is
        // pressed.
        adapter.setOnItemLongClickListener(deleteOnLongClick = (view, position, model) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Are You sure you want to delete this Conversation");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", (dialog, id) -> {
                // Deletes by the conversation's name, the same key used to group rows.
                viewModel.removeByKey(model.getName());
                adapter.notifyDataSetChanged();
                // When remove the item by the key of the ChatMessage model
                recyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                dialog.cancel();
            });
            builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());
            builder.create().show();
        });
    }

    @Override
    public void onResume() {
        // Falls back to scrollToPositionWithOffset with offset 0 when scrollToPosition throws.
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
        setUpAdapter();
    }

    /**
     * Replaces the layout manager and adapter on every update instead of changing the existing
     * adapter's data. The new adapter gets the delete listener saved by setUpAdapter and a click
     * listener that opens the conversation.
     */
    public void showConversations(ArrayList<ChatMessage> conversations) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getContext(), conversations);
        adapter.setOnItemLongClickListener(deleteOnLongClick);
        adapter.setOnItemClickListener((view, position, model) -> openConversation(view, position, model));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Allocated before super.onCreate. The fragment lifecycle runs onCreate before
        // onCreateView, where the observer that fills this list is registered.
        conversations = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messanger, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_messenger);
        emptyView = view.findViewById(R.id.txt_waiting_messenger);
        // ViewModelProvider(this) scopes the view model to this fragment. Observing with
        // getViewLifecycleOwner stops updates once the view is destroyed.
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        viewModel.getAllItems().observe(getViewLifecycleOwner(), new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> list) {
                if (list != null) {
                    conversations.clear();
                    for (ChatMessage conversationModel : list) {

                        Log.d("clogx_daoMain", "onChanged: " + conversationModel.getName() + "     " + conversationModel.getText() + "         " + conversationModel.getDate() + "         " + conversationModel.getSender() + "       " +
                                conversationModel.getUnreadCount() + "            " + conversationModel.isSelected());
                        Log.d("clogx_daoMain", "onChanged:            " + conversationModel);
                        // Only type 2 is kept. Each match is copied into a new ChatMessage, with
                        // the name passed as both the second and fourth argument.
                        if (conversationModel.getType() == 2) {
                            ChatMessage conversationModel1 = new ChatMessage(conversationModel.getText(), conversationModel.getName(), conversationModel.getDate(),
                                    conversationModel.getName(), conversationModel.getUnreadCount(), conversationModel.getColor(),
                                    conversationModel.type, conversationModel.getImageBytes());
                            conversations.add(conversationModel1);
                        }
                    }

                    // The emptyView check below counts messages before deduplication. That count
                    // is zero exactly when the deduplicated list is empty, since every message
                    // here produces a map entry.
                    clearListFromDuplicateName(conversations);

                    if (conversations.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    Log.d("clearListasdtName", "onChanged:            " + conversations.size());
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        try {
            if (recyclerView.getLayoutManager() != null) {
                // The cast relies on setUpAdapter and showConversations always installing a
                // LinearLayoutManager. Any exception is logged and leaves the previous value in
                // place.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

}
