/*
 * Lists only conversations of type 3, one row per sender name, newest first, and opens a detail
 * screen for the tapped one. setupAdapter runs in onViewCreated and attaches a placeholder adapter
 * that carries the long-press delete dialog. Each LiveData delivery from ChatViewModel is filtered
 * and copied into messages, then deduplicated and sorted on the main thread. showList then swaps
 * in a new adapter that reuses the same delete listener. onPause saves the first visible row and
 * onResume scrolls back to it.
 */
package com.Syranex.Unseen.HiddenChat.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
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
import java.util.Map;

public class InstaMessagesFragment extends Fragment {

    /**
     * Filtered copies of the type 3 messages from the latest delivery, before deduplication; its
     * size drives the empty label.
     */
    private ArrayList<ChatMessage> messages ;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * First visible position recorded in onPause; 0 before the first pause.
     */
    private int scrollPosition;
    private ChatViewModel viewModel;
    /**
     * Reassigned by showList; confirmDelete reads this field when Yes is tapped, so it notifies
     * the adapter shown at that moment.
     */
    private ChatAdapter adapter;
    // The delete-on-long-press listener, handed on to each adapter that replaces the first one.
    private ChatAdapter.OnItemLongClickListener deleteOnLongClick;
    /**
     * Backing list for the placeholder adapter built in setupAdapter.
     */
    private ArrayList<ChatMessage> items = new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (recyclerView.getLayoutManager() != null) {
                // Tries scrollToPosition first. If that throws, the LinearLayoutManager call with
                // offset 0 is used, and a second exception is not caught.
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }

        }
    }
    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before the view lifecycle reaches STARTED, so deleteOnLongClick is
        // set before the first delivery reaches showList; without this order, showList would
        // attach a null listener.
        setupAdapter();
    }



    /**
     * Passes the sender name, color and image bytes to the detail activity with type fixed at 3,
     * and sets the name as the view model status before starting it.
     */
    private void openDetail(View view, int i, ChatMessage model) {
        Intent intent = new Intent(getContext(), clogx_DetailActivity.class);
        intent.putExtra("mName", model.getName());
        intent.putExtra("colorText", model.getColor());
        intent.putExtra("imageByte", model.getImageBytes());
        intent.putExtra("type", 3);
        viewModel.setStatus(model.getName());
        startActivity(intent);
    }

    /**
     * Unlike the AllMessagesFragment version, null names are not skipped: they share a single null
     * key in the LinkedHashMap. It runs on the main thread and passes the result straight to
     * showList instead of returning it.
     */
    private void dedupeAndSort(ArrayList<ChatMessage> list1) {

        String MY_DATE_FORMAT = "yyyy MM dd',' HH:mm:ss" ;
        final SimpleDateFormat sdf = new SimpleDateFormat(MY_DATE_FORMAT);


        // One entry per sender name, the last one seen wins
        Map<String,ChatMessage> latestBySender = new LinkedHashMap<String,ChatMessage>();

        for (int i = 0; i < list1.size(); i++) {

            String name = list1 .get(i).getName();
            latestBySender.put(name, list1 .get(i));

        }

        // Values keep first-seen name order while holding the last message per name: names [a, b,
        // a] give [the third entry, b].
        ArrayList<ChatMessage> sortingList = new ArrayList<>(latestBySender.values()) ;
        Log.d("listlistad2", "clearListFromDuplicateFirstName: "+ sortingList.size());
        // Newest first
         Collections.sort(sortingList, (chatMessage, chatMessage2) -> {
             // A date that does not parse counts as the oldest, so it sorts last.
             Date date1 = new Date(0);
             Date date2 = new Date(0);
             try {
                 date1 = sdf.parse(chatMessage.getDate());
             } catch (ParseException e) {
                 e.printStackTrace();
             }
             try {
                 date2 = sdf.parse(chatMessage2.getDate());

                 Log.d("22dgetSendind_date", "compare: ");
             } catch (ParseException e) {
                 e.printStackTrace();
             }
             // Descending order: when chatMessage is newer, date2.compareTo(date1) is negative, so
             // it sorts first.
             return date2.compareTo(date1);
         });
        showList(sortingList);
    }

    /**
     * Each call builds a new layout manager and adapter, so the list goes back to the top on every
     * delivery.
     */
    public void showList(ArrayList<ChatMessage> list) {



         recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter built here carries the click handler and the long-press delete, and replaces the one from
        // setupAdapter.
        adapter = new ChatAdapter(getContext(), list);
        adapter.setOnItemLongClickListener(deleteOnLongClick);
          adapter.setOnItemClickListener((view, i, model) -> {

            openDetail( view,  i,  model);
        });
         recyclerView.setAdapter(adapter);
    }

    private void setupAdapter() {

        // Placeholder adapter over the empty items list; showList replaces it once data arrives.
        adapter = new ChatAdapter(getContext(), items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Stored in deleteOnLongClick as well, so showList can attach the same dialog to each
        // adapter that replaces this one.
        adapter.setOnItemLongClickListener(deleteOnLongClick = new ChatAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, ChatMessage model) {
                Dialog dialog1;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are You sure you want to delete this Conversation");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", (dialog, which) -> confirmDelete(model, dialog, which));
                builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                dialog1 = builder.create();
                dialog1.show();

            }
            private void confirmDelete(ChatMessage model, DialogInterface dialog, int which) {
                // Removes the conversation by sender name through the view model; the adapter's
                // list is not edited here, and the visibility toggle below forces the list to lay
                // out again.
                viewModel.removeByKey(model.getName());
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                dialog.cancel();
            }
        });
        // Taps do nothing on this placeholder; opening the detail screen is wired only in
        // showList.
        adapter.setOnItemClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatMessage model) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        messages =new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        view = inflater.inflate(R.layout.fragment_insta, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_insta);
        emptyText = view.findViewById(R.id.txt_waiting_insta);
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        // Observed with the view lifecycle owner, so deliveries begin once the view is started and
        // end when it is destroyed.
        viewModel.getAllItems().observe(getViewLifecycleOwner(), allMessages -> {
            if (allMessages != null) {

                messages.clear();

                for (ChatMessage item : allMessages) {
                    // Keeps only type 3 messages, the same type openDetail passes on.
                    if (item.getType() == 3) {
                        ChatMessage copy = new ChatMessage(item.getText(), item.getName(), item.getDate(),
                                item.getName(), item.getUnreadCount(),
                                item.getColor(),item.type, item.getImageBytes());
                        messages.add(copy);
                    }
                }
                dedupeAndSort(messages);
                // The size is checked before deduplication, but deduplicating never empties a
                // non-empty list, since even a null name is kept as a key, so the result matches
                // what showList displays.
                emptyText.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
                Log.d("clearListasdtName", "onChanged:            "+messages.size());

            }
        });

        return view;
    }
    @Override
    public void onPause() {
        try{
            if (recyclerView.getLayoutManager() != null) {
                // The value stored here is what onResume restores.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

}
