/*
 * Binds a conversation's messages to rows and reports taps and long presses through optional
 * callbacks. The caller owns the messages and selected lists, and rows read them on every bind, so
 * the caller changes them and then asks for a redraw. deletedMessages is private and only
 * markDeletedMessages rebuilds it.
 */
package com.Syranex.Unseen.HiddenChat.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.Syranex.Unseen.HiddenChat.R
import com.Syranex.Unseen.HiddenChat.model.ChatMessage

/**
 * One row per message of a conversation, with its text and date. Rows in selected are shown as
 * selected; rows whose stored delete flag is set are shown marked after markDeletedMessages.
 */
class ChatMessagesAdapter(
    private val context: Context,
    var messages: ArrayList<ChatMessage>?,
    selectedMessages: ArrayList<ChatMessage>
) : RecyclerView.Adapter<ChatMessagesAdapter.MessageViewHolder>() {
    /**
     * selected is a var so the caller can swap in a new selection list. Rows read it at bind time,
     * so a swap shows only after notifyDataSetChanged.
     */
    var selected: ArrayList<ChatMessage> = selectedMessages
    /**
     * Only markDeletedMessages fills this list. Until it runs, no row is drawn as deleted, even
     * when the message's flag is set.
     */
    private val deletedMessages = ArrayList<ChatMessage>()
    /**
     * Both listeners stay null until set, and the holder checks for null before calling, so taps
     * made before setup are ignored.
     */
    private var clickListener: ((View?, Int, ChatMessage) -> Unit)? = null
    private var longClickListener: ((View?, Int, ChatMessage) -> Unit)? = null

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.chat_message_text)
        val dateView: TextView = view.findViewById(R.id.chat_message_date)

        init {
            view.setOnClickListener { v ->
                val position = adapterPosition
                // adapterPosition is NO_POSITION while a row is being removed or has not yet been
                // laid out, so the tap is dropped rather than indexing with -1.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener?.invoke(v, position, messages!![position])
                }
            }
            view.setOnLongClickListener { v ->
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    longClickListener?.invoke(v, position, messages!![position])
                }
                // Consumed, so the release after a long press does not also count as a tap.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_message, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages!![position]
        holder.textView.text = message.text
        holder.dateView.text = message.date
        // Selection is by reference, as the detail screen adds and removes the row objects.
        if (selected.contains(message)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_chat_selected))
        } else if (deletedMessages.contains(message)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_chat_deleted))
        } else {
            // The colour is set explicitly to transparent so that a recycled row does not keep the
            // colour of its previous message.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getItemCount(): Int {
        // A null list shows as an empty one.
        return messages?.size ?: 0
    }

    fun setOnItemClickListener(listener: (View?, Int, ChatMessage) -> Unit) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: (View?, Int, ChatMessage) -> Unit) {
        longClickListener = listener
    }

    /**
     * Marks the rows whose stored delete flag (ChatMessage.isSelected) is set, then redraws.
     */
    fun markDeletedMessages() {
        // The list is cleared first, so rows whose flag was unset since the last call lose their
        // mark.
        deletedMessages.clear()
        messages?.forEach { message ->
            if (message.isSelected) {
                deletedMessages.add(message)
            }
        }
        notifyDataSetChanged()
    }
}
