/*
 * Shows one book's cover. It reads a BookBean passed in the fragment arguments under "book", puts
 * its name in a text view, and loads its image with Glide. onViewCreated depends on the layout
 * that onCreateView inflated.
 */
package com.talrovan.writer.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrovan.writer.R
import com.talrovan.writer.request.bean.BookBean
import com.talrovan.writer.util.Constants

class BookFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout params from XML are not applied against the
        // container.
        return  inflater.inflate(R.layout.fragment_booklist, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is non-null, so missing arguments or a missing "book" entry throw here.
        val bookBean = arguments?.getSerializable("book") as BookBean
        val cover_name = view.findViewById<TextView>(R.id.cover_name)
        val cover_img = view.findViewById<ImageView>(R.id.cover_img)
        cover_name.text = bookBean.bookName
        // The default cover shows both while loading and when the load fails.
        val options = RequestOptions().placeholder(R.drawable.default_cover).error(
            R.drawable.default_cover)

        // Glide is bound to the context from Constants rather than to this fragment's lifecycle.
        Glide.with(Constants.getContext()).load(bookBean.imageUrl).apply(options)
            .into(cover_img)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
