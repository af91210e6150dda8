/*
 * Binds a list of ChatMessage rows into a RecyclerView, one row per conversation. Each row shows a
 * name, the last text, a relative time, an unread badge, a picture or a colored initial, and an
 * icon picked by the message's type code. onCreateViewHolder inflates the row and also opens the
 * "settingsPic" preferences, which onBindViewHolder reads to find stored pictures, so binding
 * depends on a holder having been created first. Tapping the row's container opens the detail
 * activity with the message's name, color, picture bytes and type. Taps and long presses on the
 * whole item go to the optional listeners set through the two setters.
 */
package com.Syranex.Unseen.HiddenChat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syranex.Unseen.HiddenChat.R;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;
import com.Syranex.Unseen.HiddenChat.ui.clogx_DetailActivity;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caller's list, held by reference. Rows are read from it by position, so the caller must
     * notify the adapter after changing it.
     */
    private ArrayList<ChatMessage> messages;
    private Context context;
    /**
     * Assigned in onCreateViewHolder, not in the constructor, so it stays null until the first
     * holder is created.
     */
    SharedPreferences settings;

    // RecyclerView click listeners
    private OnItemClickListener clickListener;



    /**
     * Both listeners may stay null. The holder's handlers then throw inside their try and only
     * print the trace.
     */
    private OnItemLongClickListener longClickListener;

    private ChatMessage getMessage(int position) {
        return messages.get(position);
    }


    public ChatAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }


    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_list_all_messages, parent, false);
        // Reassigned for every new holder, so the field is set before any bind reads it.
        settings = context.getSharedPreferences("settingsPic",
                Context.MODE_PRIVATE);
        return new ChatViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatViewHolder) {
            final ChatMessage message = getMessage(position);
            ChatViewHolder genericViewHolder = (ChatViewHolder) holder;
            ImageView appIcon = genericViewHolder.appIcon;
            Log.d("Ad2mAsyncTac", "getSending_textasd:       " + message.getText());
            genericViewHolder.nameView.setText(message.getName());
            genericViewHolder.textView.setText(message.getText());
            Log.i("iamindl", "date_time length  = " + message.getDate().split(",").length);

            // Parses the stored date with the pattern "yyyy MM dd, HH:mm:ss" and shows it as
            // relative text through PrettyTime. A date that fails to parse throws ParseException,
            // which is caught, and timeView keeps whatever it showed before.
            PrettyTime dateFormatter = new PrettyTime();
            try {
                Date date = null;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd, HH:mm:ss");
                    // A null or empty date skips parsing, so date is still null when it reaches
                    // format.
                    if (message.getDate() != null && !message.getDate().equals("")) {
                        date = sdf.parse(message.getDate());
                    }
                genericViewHolder.timeView.setText(dateFormatter.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }





            Log.d("Ad2mAsyncTac", "doInBackground:       " + message.getSender() + "\t\t\t" + message.getText());
            // Only a positive count shows the badge; 0 or less hides it, so the badge takes no
            // space.
            if (message.getUnreadCount() > 0) {
                genericViewHolder.unreadBadge.setVisibility(View.VISIBLE);
                genericViewHolder.unreadBadge.setText(String.valueOf(message.getUnreadCount()));
            } else {
                genericViewHolder.unreadBadge.setVisibility(View.GONE);

            }

            // Starts empty so that, when nothing is filled in below, the length test further down
            // picks the initial circle.
            byte[] byteStiull = new byte[0];

            // null is the fallback when no picture is stored or the lookup throws; the bytes then
            // stay empty and the initial circle is shown.
            String getprofile_str = null;
            try {
                // Pictures are keyed by the trimmed display name, so " Team " and "Team" share one
                // entry.
                getprofile_str = settings.getString(message.getName().trim(), null);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Type 1 takes the picture from preferences; every other type uses the bytes carried
            // by the message itself.
            if (message.getType()
                    == 1) {
                // The stored profile picture is the text form of a byte array, e.g. "[1, 2, 3]"
                if (getprofile_str != null) {
                    // Strips the first and last characters and splits on ", ": "[12, -3, 7]"
                    // becomes {12, -3, 7}. An element that is not a byte, such as one outside
                    // -128..127, stays 0. "[]" gives one empty element, which yields a single 0
                    // byte.
                    String[] stringArray =
                            getprofile_str.substring(1,
                                    getprofile_str.length() - 1).split(", ");
                    byteStiull = new byte[stringArray.length];
                    for (int k = 0; k < stringArray.length; k++) {
                        try {
                            byteStiull[k] = Byte.parseByte(stringArray[k]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {

                byteStiull = message.getImageBytes();
            }

            try {
                ImageView imageViewFstName = genericViewHolder.profileImage;
                TextView tvFstName = genericViewHolder.initialView;
                Log.d("genericViewHolder", "onBindViewHolder:       " + byteStiull.length);
                Bitmap bitmap_stng = null;
                // Bytes that decode to an image show it and hide the initial. Otherwise (no bytes,
                // or bytes that are not an image) the initial circle is shown.
                Bitmap bitmap = byteStiull.length > 0 ? BitmapFactory.decodeByteArray(byteStiull, 0, byteStiull.length) : null;
                // Exactly one of the picture and the initial is made visible on each bind, because
                // recycled holders may arrive in either state.
                if (bitmap != null) {

                    if (tvFstName.getVisibility() == View.VISIBLE) {
                        tvFstName.setVisibility(View.GONE);
                    }
                    imageViewFstName.setVisibility(View.VISIBLE);

                    bitmap_stng = Bitmap.createBitmap(bitmap);

                    imageViewFstName.setImageBitmap(bitmap_stng);
                } else {
                    if (imageViewFstName.getVisibility() == View.VISIBLE) {
                        imageViewFstName.setVisibility(View.GONE);
                    }
                    tvFstName.setVisibility(View.VISIBLE);

                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.OVAL);
                    try {
                        // The color is stored without the leading #: "3F51B5" becomes "#3F51B5".
                        shape.setColor(Color.parseColor("#" + message.getColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Blue only when the message's color does not parse.
                        shape.setColor(context.getResources().getColor(R.color.colorBlue1));
                    }
                    try {

                        String nameS = "?";
                        // The initial comes from the sender, not the display name. A sender
                        // starting with a letter, such as "xyz", shows "x" on the colored circle.
                        // One starting otherwise, such as "1ab", shows "?" and the circle is not
                        // applied. An empty sender throws and is caught, leaving the text
                        // unchanged.
                        if (message.getSender().substring(0, 1).matches("[a-zA-Z]+")) {
                            tvFstName.setBackground(shape);
                            nameS = ((ChatMessage) messages.get(position)).getSender().substring(0, 1);
                        }
                        tvFstName.setText(nameS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }









            Log.d("Ad2mAsyncTac", "getSending_textasd:       " + settings.getString(message.getName(), " asd"));


            // Type codes 1, 2, 3, 7 and 8 each load their own drawable into appIcon through Glide;
            // any other code loads nothing.
            int type = message.getType();
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 7) {
                            if (type == 8) {
                                com.bumptech.glide.Glide.with(context).load(R.drawable.signal_act).into(appIcon);
                            }
                        } else {
                            com.bumptech.glide.Glide.with(context).load(R.drawable.telegram_active).into(appIcon);
                        }
                    } else {
                        com.bumptech.glide.Glide.with(context).load(R.drawable.insta_active).into(appIcon);
                    }
                } else {
                    com.bumptech.glide.Glide.with(context).load(R.drawable.messenger_active).into(appIcon);
                }
            } else {
                com.bumptech.glide.Glide.with(context).load(R.drawable.wht_active).into(appIcon);
            }

            // Copies the bytes into a final local so the anonymous listener can capture the bytes
            // chosen above.
            final byte[] finalByteStiull = byteStiull;
            // The detail activity gets four extras: "mName", "colorText", "imageByte" (possibly
            // empty) and "type".
            genericViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, clogx_DetailActivity.class);
                    intent.putExtra("mName", message.getName());
                    intent.putExtra("colorText", message.getColor());
                    intent.putExtra("imageByte", finalByteStiull);
                    intent.putExtra("type", message.getType());
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * Holds the row's views, looked up once per inflated row, and wires click and long-click
     * handlers on the whole item.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView textView;
        TextView timeView;
        TextView initialView;
        ImageView profileImage;
        TextView unreadBadge;
        ImageView appIcon;
        RelativeLayout container;


        public ChatViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_all);
            textView = (TextView) itemView.findViewById(R.id.text_all);
            timeView = (TextView) itemView.findViewById(R.id.time_all);
            initialView = (TextView) itemView.findViewById(R.id.tvNameFirst);
            profileImage = (ImageView) itemView.findViewById(R.id.tv_fstname);
            unreadBadge = (TextView) itemView.findViewById(R.id.tvNotReaded);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_apptype);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_all_msgs);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is looked up at click time. If the holder is no longer
                        // bound, it is -1 and the list access throws, which the catch absorbs.
                        clickListener.onItemClick(itemView, getAdapterPosition(),
                                messages.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        longClickListener.onItemLongClick(itemView, getAdapterPosition(),
                                messages.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }







    /**
     * Callbacks receive the clicked view, its adapter position and the message at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ChatMessage model);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, ChatMessage model);
    }

    /**
     * Can be set at any time, because the handlers read the field on each event.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


}
