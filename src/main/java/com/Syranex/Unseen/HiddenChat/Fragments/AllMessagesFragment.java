/*
 * Shows one row per sender in a RecyclerView, newest conversation first, built from the messages
 * the ChatViewModel publishes. Each LiveData delivery is copied into messages, and a snapshot goes
 * to SortMessagesTask, which dedupes by name and sorts off the main thread. The task then calls
 * back onMessagesLoaded, which builds a fresh adapter in showMessages and toggles the empty-state
 * text. A row tap sets the view model status to the sender name, and a long press asks for
 * confirmation before removing that conversation by name. onCreateView can also delete messages
 * older than a day in one pass, guarded by preference flags.
 */
package com.Syranex.Unseen.HiddenChat.Fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.ViewIds;
import com.Syranex.Unseen.HiddenChat.adapter.ChatAdapter;
import com.Syranex.Unseen.HiddenChat.db.AppPreferences;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.utils.MessageLoadCallback;
import com.Syranex.Unseen.HiddenChat.viewmodel.ChatViewModel;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MessageLoadCallback so the static SortMessagesTask can report back through that
 * interface alone.
 */
public final class AllMessagesFragment extends Fragment implements MessageLoadCallback {


    /**
     * Preferences holding the delete-three and already-deleted flags and the delete time used in
     * onCreateView; created in onCreate from getContext().
     */
    private AppPreferences database;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this); set in onCreateView and then
     * used by the observer, the row handlers and the cleanup pass.
     */
    private ChatViewModel viewModel;
    /**
     * Replaced on every showMessages call; the long-press Yes handler reads this field when
     * tapped, so it notifies whichever adapter is current then.
     */
    private ChatAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Unsorted copies from the latest delivery, with duplicates kept; it is cleared and refilled
     * each time, and getMessages hands out this same list object.
     */
    private ArrayList<ChatMessage> messages ;
    /**
     * Adapter position of the first visible row at the last onPause; 0 before any pause, and -1
     * (RecyclerView.NO_POSITION) if no row was visible.
     */
    private int scrollPosition;
    private TextView emptyText;


    @Override
    public void onResume() {

       // Restores the position saved in onPause. If the first attempt throws, the same call is
       // retried once, and a second exception is not caught.
       try {
           if (recyclerView.getLayoutManager() != null) {
               ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
           }
       }catch (Exception e){
           e.printStackTrace();
           if (recyclerView.getLayoutManager() != null) {
               ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
           }

       }
        super.onResume();
    }


    /**
     * Called on the main thread from onMessagesLoaded with the deduplicated, newest-first list.
     * Every call replaces the layout manager and adapter, so the list starts again from the top;
     * getView() must be non-null, and onMessagesLoaded catches the exception if it is not.
     */
    public void showMessages(ArrayList<ChatMessage> array) {

        getView().findViewById(ViewIds.PROGRESS_BAR).setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(getContext(), array);
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.ALLOW);
        adapter.setOnItemClickListener((view, position, model) -> {
            // Only records the tapped sender name as the view model status; nothing is opened
            // here.
            viewModel.setStatus(model.getName());
        });
        adapter.setOnItemLongClickListener((view, position, model) -> {


            Dialog dialog1;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Are You sure you want to delete this Conversation");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", (dialog, which) -> {
                // Asks the view model to remove the conversation keyed by this sender name; the
                // list held by the adapter is not edited here.
                viewModel.removeByKey(model.getName());
                adapter.notifyDataSetChanged();
                // Hiding and then showing the list forces it to lay out again.
                recyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                dialog.cancel();
            });
            builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
            dialog1 = builder.create();
            dialog1.show();

        });
        // This second call overrides the ALLOW set above, so the RecyclerView holds back restoring
        // saved layout state until the adapter has at least one item.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        recyclerView.setAdapter(adapter);


    }
    /**
     * Runs on the main thread from SortMessagesTask.onPostExecute. An exception from showMessages
     * is only logged, and the empty label below is still updated.
     */
    @Override
    public void onMessagesLoaded(ArrayList<ChatMessage> sortedMessages) {


        try {
            showMessages(sortedMessages);
        }catch (Exception e){

            Log.d("arrayLgetAllMesasd", "onChanged: "+e);
            e.printStackTrace();
        }
        // Visibility follows the deduplicated list passed in, the one that is shown.
        emptyText.setVisibility(sortedMessages.size() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Reached from SortMessagesTask.onCancelled; errorMessage is ignored and a fixed toast is
     * shown instead.
     */
    @Override
    public void onError(String errorMessage) {
        Toast.makeText(getContext(),"Database cannot be loaded",Toast.LENGTH_SHORT).show();
    }




    /**
     * Static, so it keeps no implicit reference to the fragment. It sorts on the AsyncTask worker
     * thread and reports on the main thread; an AsyncTask runs once, so each delivery creates a
     * new task.
     */
    private static final class SortMessagesTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {

        private final MessageLoadCallback listener;
        private ArrayList<ChatMessage> messages;



        public SortMessagesTask(MessageLoadCallback listener, ArrayList<ChatMessage> list1) {
            super();
            this.listener = listener;
            messages = list1;
        }

        /**
         * Returns a new list with at most one message per non-null sender name, newest date first;
         * the input list is only read.
         */
        private ArrayList<ChatMessage> dedupeAndSort(ArrayList<ChatMessage> list1) {

            // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, confined
            // to this task's worker thread.
            String MY_DATE_FORMAT = "yyyy MM dd',' HH:mm:ss" ;
            final SimpleDateFormat sdf = new SimpleDateFormat(MY_DATE_FORMAT);


            // Keyed by sender name; later entries replace earlier ones while keeping first insertion order
            Map<String,ChatMessage> latestBySender = new LinkedHashMap<String,ChatMessage>();

            // Example: types [1,1,2,2] with names [a,b,a,c] keep a, b and c. The third entry is
            // kept too, whatever its type, and replaces the first a.
            for (int i = 0; i < list1.size(); i++) {
                if(i > 0){
                    // Taken whatever the previous entry's type
                    if (list1.get(i).getName() != null) {
                        String name = list1.get(i).getName();
                        latestBySender.put(name, list1.get(i));

                    }
                }else {
                    if (list1.get(i).getName() != null){
                        String name = list1.get(i).getName();
                        latestBySender.put(name, list1.get(i));

                    }
                }
            }
            // Values come out in first-seen name order, and Collections.sort is stable, so
            // messages with equal dates keep that order.
            ArrayList<ChatMessage> list = new ArrayList<>(latestBySender.values());
            // Newest first
            Collections.sort(list, (o1, o2) -> {
                Date date = new Date(0);
                Date date1 = new Date(0);
                // A missing or unparsable date is printed and counts as the oldest, so it sorts last.
                try {
                    date = sdf.parse(o1 ==null ? null :o1.getDate() );
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    date1 = sdf.parse(o2 == null ? null : o2.getDate());
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Comparing the second date to the first gives descending order: if o1 is an hour
                // newer than o2, the result is negative and o1 sorts first.
                return date1.compareTo(date) ;



            });
            return list;

        }

        @Override
        protected ArrayList<ChatMessage> doInBackground(Void... params) {


            // Runs on the worker thread, so nothing reached from here may touch views.
            return dedupeAndSort(messages);
        }

        @Override
        protected void onPostExecute(ArrayList<ChatMessage> sortedMessages) {
            if (listener != null) {
                // Delivered on the main thread, where the callback is allowed to update views.
                listener.onMessagesLoaded(sortedMessages);
            }
            super.onPostExecute(sortedMessages);
        }

        @Override
        protected void onCancelled() {
            if (listener != null) {
               // onPostExecute is not called for a cancelled task, so cancellation reaches the
               // fragment only as this error, which it shows as a toast.
               listener.onError("Error");
            }
            super.onCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getContext() is usable here because the fragment is already attached when onCreate runs.
        database = new AppPreferences(getContext());
        messages =new ArrayList<>();
        super.onCreate(savedInstanceState );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_all_messages2, container, false);

            recyclerView = view.findViewById(R.id.recycler_view);

            emptyText = view.findViewById(R.id.txt_waiting);
            viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
            // Observed with the view lifecycle owner, so deliveries start only once the view is
            // started and stop when it is destroyed. That timing is why getView() is non-null
            // inside.
            viewModel.getAllItems().observe(getViewLifecycleOwner(), allMessages -> {

                if (allMessages != null) {
                    // This spinner is hidden again in showMessages once the sorted list arrives.
                    getView().findViewById(ViewIds.PROGRESS_BAR).setVisibility(View.VISIBLE);
                    messages.clear();
                    for (ChatMessage item : allMessages) {
                        // Copies are made so the sort works on objects separate from those in the
                        // delivered list.
                        ChatMessage copy = new ChatMessage(item.getText(), item.getName(), item.getDate(),
                                item.getName(), item.getUnreadCount(),
                                item.getColor(), item.getType(), item.getImageBytes());
                        messages.add(copy);
                    }
                    Log.d("arrayList_objasd", "onChanged: " +messages.size());
                    // The task sorts a copy, so the next delivery can refill messages meanwhile.
                    new SortMessagesTask(AllMessagesFragment.this, new ArrayList<>(messages)).execute();

                }
            });
            Log.d("getDetelethree", "onCreateView:       "+ (database == null ? null : database.isAlreadyDeleted()));
            // Runs only while the delete-three flag is on and already-deleted is false. That flag
            // is set once any message is deleted, so a pass that deletes something stops later
            // passes, and a pass that finds nothing old leaves the flag false.
            if (database != null && database.isDeleteThree() == true && database.isAlreadyDeleted() == false) {
                try {

                    String nowtimeString = DateTime.now().toString();
                    // fetchAll returns the list directly on the main thread; a null view model
                    // leaves list null, and the resulting NullPointerException is caught below,
                    // skipping the whole cleanup.
                    List<ChatMessage> list = viewModel != null ? viewModel.fetchAll() : null;

                    for (ChatMessage item : list) {
                        // The unquoted comma is a literal in SimpleDateFormat, so this accepts the
                        // same strings as the sorter's quoted-comma pattern. A missing or unparsable
                        // date gives null, and that message is skipped.
                        Date date = item.getDate() == null ? null : new SimpleDateFormat("yyyy MM dd, HH:mm:ss").parse(item.getDate(), new ParsePosition(0));
                        if (date != null) {
                            // A message dated more than one day before now is deleted: one dated
                            // 25 hours ago goes, and one dated 23 hours ago stays.
                            if (new DateTime(date).isBefore(DateTime.now().minusDays(1))) {
                                Log.d("onBilAonBisoisAfterr", "isAfterisAfterisAfterisAfter");
                                if (database != null) {
                                    database.setAlreadyDeleted(true);
                                }
                                if (database != null) {
                                    // Every deletion stores the same time string, taken once
                                    // before the loop.
                                    database.setDeletTime(nowtimeString);
                                }
                              if (viewModel != null) {
                                  viewModel.delete(item);
                              }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("khGaleryRoomModels", "onCrea khGaleryRoomModelsteView:        " + kotlin.Unit.INSTANCE);
                }
            }
        return view;
    }

    @Override
    public void onPause() {

        try {

            if (recyclerView.getLayoutManager() != null) {
                // The value stored here is what onResume restores.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                Log.d("asdlastFirstion", "onPause:          "+scrollPosition);
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        Log.d("mainViewModelasd", "onPause:             "+ (viewModel != null && viewModel.getAllItems() != null ? viewModel.getAllItems().getValue() : null));
        super.onPause();
    }
    /**
     * Returns the field itself, not a copy: the unsorted copies from the latest delivery, which
     * the next delivery clears and refills.
     */
    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }

}
