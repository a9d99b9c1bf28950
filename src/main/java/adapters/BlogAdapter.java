/*
 * Binds a list of blog posts into RecyclerView rows, each showing a title and the day part of its
 * publishing timestamp. RecyclerView calls onCreateViewHolder to inflate blog_item and look up its
 * two text views once, then calls onBindViewHolder to fill them for a position. A tap hands the
 * post's address to the system as a view intent.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

import models.BlogPost;

/**
 * Shows the title and publishing date of each blog post; tapping a post opens its address.
 */
public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.PostViewHolder> {

    Context context;
    /**
     * The caller's own list, read on every bind and count, so changes to it show only after the
     * caller notifies the adapter.
     */
    ArrayList<BlogPost> posts;

    public BlogAdapter(Context context, ArrayList<BlogPost> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_item, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        final BlogPost post = posts.get(position);
        holder.titleView.setText(post.getTitle());
        // "published" is a timestamp such as 2024-03-05T10:00:00+05:30; the day is what is shown.
        holder.dateView.setText(post.getPublished().split("T")[0]);

        // The listener is set again on every bind, so a recycled row always opens the post it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView;

        public PostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.blog_title);
            dateView = itemView.findViewById(R.id.blog_date);
        }
    }
}
