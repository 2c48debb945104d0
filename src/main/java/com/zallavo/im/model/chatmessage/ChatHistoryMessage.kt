/*
 * Renders a merged chat-history message as a summary card, made of a title and up to four preview
 * lines taken from the message's first element. showMessage first applies the shared base
 * rendering, then fills a SummaryMessageViewHolder. It then wires a tap to open
 * CombineForwardListActivity and a long press to the shared long-click dialog. Preview lines have
 * their newlines flattened so that each stays on a single row.
 */
package com.zallavo.im.model.chatmessage

import android.content.Context
import android.view.View
import app.common.density.DensityUtil
import app.chat.message.BaseMessageViewHolder
import app.chat.message.SummaryMessageViewHolder
import com.quaralia.ccim.R
import com.zallavo.im.ui.chat.CombineForwardListActivity
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement

class ChatHistoryMessage(val imMessage: IMMessage) : Message(imMessage)
{

    override fun getSummary(context: Context?): String?
    {
        // A fixed localized label that does not depend on the content; it is null when the context
        // is null.
        return context?.getString(R.string.chat_combine_msg_summary)
    }

    override fun getMaxWidth(showRight: Boolean): Int
    {
        // The side-specific maximum plus 8dp of extra room.
        return if (showRight)
        {
            getMaxRightWidth() + DensityUtil.dp2px(8.0f)
        } else
        {
            getMaxLeftWidth() + DensityUtil.dp2px(8.0f)
        }
    }

    fun replaceLine(text: String?): String?
    {
        // Null stays null; "a\nb" becomes "a b".
        return text?.replace("\n", " ")
    }

    override fun canSingleReadStatusClick(): Boolean
    {
        return true
    }

    override fun showMessage(chatMsgDelegate: IChatMsgDelegate?, baseMessageViewHolder: BaseMessageViewHolder?)
    {
        showBaseMsg(baseMessageViewHolder, chatMsgDelegate)

        // The holder must be a SummaryMessageViewHolder; a failed cast here is outside the try
        // below and is not caught.
        val holder = baseMessageViewHolder as SummaryMessageViewHolder

        // Any exception inside, such as a first element that is not a KKChatHistoryElement, skips
        // the remaining binding steps, including the tap listener.
        try
        {
            val element = imMessage.firstElement as KKChatHistoryElement

            holder.titleText.text = element.text
            val maxW: Int = getMaxWidth(isRight)
            var summarySize = element.sums?.size ?: 0
            if (summarySize > 0)
            {
                holder.summary1Text.visibility = View.VISIBLE
                holder.summary1Text.maxWidth = maxW
                holder.summary1Text.text = replaceLine(element.sums?.get(0))
            } else
            {
                holder.summary1Text.visibility = View.GONE
            }

            summarySize = element.sums?.size ?: 0
            if (summarySize > 1)
            {
                holder.summary2Text.visibility = View.VISIBLE
                holder.summary2Text.maxWidth = maxW
                holder.summary2Text.text = replaceLine(element.sums?.get(1))
            } else
            {
                holder.summary2Text.visibility = View.GONE
            }

            summarySize = element.sums?.size ?: 0
            if (summarySize > 2)
            {
                holder.summary3Text.visibility = View.VISIBLE
                holder.summary3Text.maxWidth = maxW
                holder.summary3Text.text = replaceLine(element.sums?.get(2))
            } else
            {
                holder.summary3Text.visibility = View.GONE
            }

            summarySize = element.sums?.size ?: 0
            if (summarySize > 3)
            {
                holder.summary4Text.visibility = View.VISIBLE
                holder.summary4Text.maxWidth = maxW
                holder.summary4Text.text = replaceLine(element.sums?.get(3))
            } else
            {
                holder.summary4Text.visibility = View.GONE
            }

            // The tap handler is installed only when both the delegate and its context are
            // non-null, and it opens the list with this message and the element's title.
            chatMsgDelegate?.let { delegate ->
                val act = delegate.getContext()
                act?.let {
                    holder.msgRootLayout2.setOnClickListener {
                        CombineForwardListActivity.start(act, imMessage, element.text)
                    }
                }

            }
        } catch (e: Exception)
        {
        }

        // Set outside the try, so the long press still works when content binding failed;
        // returning true consumes the event.
        chatMsgDelegate?.let { delegate ->
            holder.msgRootLayout2.setOnLongClickListener(View.OnLongClickListener {
                showMsgLongClickDialog(delegate, baseMessageViewHolder)
                true
            })
        }
    }


}
