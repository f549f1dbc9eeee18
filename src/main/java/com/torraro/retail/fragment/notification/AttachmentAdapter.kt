/*
 * Shows a list of attachment URLs in a RecyclerView. Each row gets an icon picked from the URL's
 * file extension and an italic coloured file name. A tap reports only the row position to the
 * listener, so the listener must index into the same list it passed to this adapter.
 */
package com.torraro.retail.fragment.notification

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R as RetailR
import com.torraro.retail.base.recycle.OnItemClickListening
import com.owner.torraro.R

import org.jetbrains.anko.append

class AttachmentAdapter(private var items: List<String>, val itemClick: OnItemClickListening) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows are recycled, so the icon is cleared first. Without this, a reused row whose URL
        // matches no extension below would keep the previous row's icon.
        holder.itemView.findViewById<ImageView>(RetailR.id.icon).setImageDrawable(null)
        // The checks are case-sensitive suffix tests on the whole string. "A.PDF" or "a.pdf?x=1"
        // match nothing, and the icon stays empty.
        if (items[position].endsWith(".pdf")) {
            holder.itemView.findViewById<ImageView>(RetailR.id.icon).setImageResource(R.drawable.ic_pdf)
        }
        if (items[position].endsWith(".doc") || items[position].endsWith(".docx")) {
            holder.itemView.findViewById<ImageView>(RetailR.id.icon).setImageResource(R.drawable.ic_word)
        }
        if (items[position].endsWith(".ppt") || items[position].endsWith(".pptx")) {
            holder.itemView.findViewById<ImageView>(RetailR.id.icon).setImageResource(R.drawable.ic_ppt)
        }

        holder.itemView.findViewById<TextView>(RetailR.id.tv_title).text = SpannableStringBuilder().apply {
            append(
                BrowserDialog.getFileNameFromUrl(items[position]) ?: items[position],
                StyleSpan(Typeface.ITALIC),
                ForegroundColorSpan(Color.parseColor("#01447C"))
            )
        }

        // The click lambda captures the position as it was when the row was bound.
        holder.itemView.setOnClickListener {
            itemClick.onItemClicked(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attachment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
