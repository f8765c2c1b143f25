/*
 * Binds list rows for article entries whose Envelope payload is a Post, and handles taps on their
 * subtitle, link and share views. bindView inflates or reuses a row and keeps its views in an
 * ArticleMediaHolder tag. It fills the title and subtitle and a swipeable media pager over the
 * post's comments list, and tags every clickable view with the Post. A subtitle tap opens the
 * source link when there is one, otherwise a dialog with the subtitle; either way it pins the
 * post, so the next bind shows the read icon. The score field holds the selected media page,
 * written by SubArticlePageListener.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Post;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

public final class SubArticleView implements View.OnClickListener
{
    private Fragment fragment = null;
       
    private Context context = null;
    /**
     * Package-visible so the two notify runnables can reach it; when null, pinning a post skips
     * the refresh.
     */
    BaseAdapter adapter = null;
    /**
     * Replaced on every bind of a post with media, so it only holds the adapter of the last such
     * row bound.
     */
    private MediaPagerAdapter mediaAdapter = null;
       
    public SubArticleView(Context context, Fragment fragment, BaseAdapter adapter)
      {
        super();
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
      }
       
    /**
     * Joins the title (after one leading newline), subtitle, summary, author and "WebSite : "
     * source, putting a blank line between the non-empty ones. Title "News" plus source "S" alone
     * give "\nNews\n\nWebSite : S".
     */
    private String buildDetailText(Post item)
      {
        String value = "";

        if (!TextUtils.isEmpty(item.getTitle()))
          {
            value += "" + "\n";
            value += item.getTitle();
          }

        if (!TextUtils.isEmpty(item.getSubtitle()))
          {
            value += "\n\n" + item.getSubtitle();
          }

        if (!TextUtils.isEmpty(item.getSummary()))
          {
            value += "\n\n" + item.getSummary();
          }

        if (!TextUtils.isEmpty(item.getAuthor()))
          {
            value += "\n\n" + item.getAuthor();
          }

        if (!TextUtils.isEmpty(item.getSource()))
          {
            value += "\n\nWebSite : " + item.getSource();
          }

        return value;
      }
    
    /**
     * Shares only when the post has a title, attaching the comments entry at the last selected
     * pager index, or no image when the list is empty.
     */
    private void share(View layout, Post item)
      {
        if (!TextUtils.isEmpty(item.getTitle()))
          {
            String title = "" + item.getTitle() ;
            String message = buildDetailText(item) ; 
             
            Pager media = null;
             
            if (item.getComments() != null && item.getComments().size() > 0)
              {
                // score is the page index kept by SubArticlePageListener; after swiping to the
                // second page it is 1.
                media = (Pager) item.getComments().get(item.getScore());
              }
              
            DiskBasedCache diskCache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
             
            AppUtils.shareWithImage(context, diskCache, title, message, media);
          }
      }
       
    /**
     * A null layout inflates a new row and stores a fresh ArticleMediaHolder as its tag. Otherwise
     * the holder is read back from the tag. When data, the holder or the payload is null, the row
     * is returned as it was.
     */
    public synchronized View bindView(LayoutInflater inflater, View layout, ViewGroup baseView, Envelope data)
        {
         ArticleMediaHolder holder = null;
           
      if (layout == null)
        {
          layout = inflater.inflate(R.layout.xsubarticleitem_row, baseView, false);

          holder = new ArticleMediaHolder(this);
             
          holder.titleView = (TextView) layout.findViewById(R.id.txt_Title);
          holder.titleView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
             
          holder.nameView = (TextView) layout.findViewById(R.id.txt_Description);
          holder.nameView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
             
          holder.mediaPager = (ViewPagerIntercept) layout.findViewById(R.id.viewpager_media);
          holder.mediaPager.setOffscreenPageLimit(3);
          holder.mediaPager.setClipChildren(false);
             
          holder.iconView = (ImageView) layout.findViewById(R.id.img_Url);
          
          holder.statusView = (ImageView) layout.findViewById(R.id.img_Share);
             
          layout.setTag(holder);
        } 
      else 
        {
          holder = (ArticleMediaHolder) layout.getTag();
        }
               
      if (data != null)
        {
          if (holder != null)
            {
              Post item = (Post) data.getPayload();

              if (item != null)
                {
                  // An empty title blanks the view rather than hiding it, so a recycled row drops
                  // the previous post's title.
                  if (TextUtils.isEmpty(item.getTitle()))
                    {
                      holder.titleView.setVisibility(View.VISIBLE);
                      holder.titleView.setText("");
                    } 
                  else 
                    {
                      holder.titleView.setVisibility(View.VISIBLE);
                      holder.titleView.setText(item.getTitle());
                    }

                  if (!TextUtils.isEmpty(item.getSubtitle()))
                    {
                      holder.nameView.setVisibility(View.VISIBLE);
                      holder.nameView.setText(item.getSubtitle());
                       
                      holder.nameView.setTag(item);
                      holder.nameView.setOnClickListener(this) ; 
                       
                      // pinned is the read flag: onClick sets it, and the next bind swaps
                      // ic_unread for ic_read.
                      if (item.isPinned() == true)
                        {
                          holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_read, 0);
                        }
                      else
                        {
                          holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unread, 0);
                        }
                       
                    }
                  else
                    {
                      // INVISIBLE keeps the subtitle's space in the layout when there is no
                      // subtitle.
                      holder.nameView.setVisibility(View.INVISIBLE);
                    }
                    
                  if (item.getComments() != null) 
                    {
                      if (item.getComments().size() > 0) 
                        {
                          holder.mediaPager.setVisibility(View.VISIBLE);

                          // A fresh adapter over this post's comments list is built on every bind,
                          // so a recycled pager does not show the previous post's media.
                          mediaAdapter  = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), 
                                                                         VolleySingletonCacheDir.getInstance(context).getRequestQueue(), 1, inflater, item.getComments());
                          // On a recycled row the old listener still points at the previously
                          // bound Post. setAdapter and setCurrentItem can fire page callbacks, and
                          // those would write this row's page into that old post's score. So the
                          // listener is cleared first and the new one is attached only once the
                          // pager sits on the saved page.
                          holder.mediaPager.setOnPageChangeListener(null);
                          holder.mediaPager.setAdapter(mediaAdapter);
                          holder.mediaPager.setCurrentItem(item.getScore(), false);
                          holder.mediaPager.setOnPageChangeListener(new SubArticlePageListener(this,holder.mediaPager,item));
                        } 
                      else 
                        {
                          holder.mediaPager.setVisibility(View.INVISIBLE) ; 
                        }
                    } 
                  else 
                    {
                      holder.mediaPager.setVisibility(View.INVISIBLE);
                    }
                   
                  // Tag and listener are set even when the icon is hidden, so they always match
                  // the current post.
                  holder.iconView.setTag(item);
                  holder.iconView.setOnClickListener(this);
                  
                  if (!TextUtils.isEmpty(item.getSource()))
                    {
                      holder.iconView.setVisibility(View.VISIBLE);
                    }
                  else
                    {
                      holder.iconView.setVisibility(View.GONE);
                    }
                  
                  holder.statusView.setTag(item); 
                  holder.statusView.setOnClickListener(this);
                }
            }
        }
       
      return layout;
    }
    
    /**
     * Every clickable view of the row carries its Post in the tag; the action is chosen by view
     * id.
     */
    @Override
    public void onClick(View view)
      {
        Post item = (Post) view.getTag();
  
        if (item != null)
          {
            if (view.getId() == R.id.img_Url)
              {
                if (!TextUtils.isEmpty(item.getSource()))
                  {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + item.getSource()));

                    Intent chooser = (Intent) intent.clone();
             
                    AppUtils.startChooser(context, intent, chooser, "Do Action");
                  }
              }
            else if (view.getId() == R.id.img_Share)
              {
                share(view,item);
              }
            else if (view.getId() == R.id.txt_Description)
              {
                // The source link takes priority; the subtitle dialog is only the fallback when
                // there is no source.
                if (!TextUtils.isEmpty(item.getSource()))
                  {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + item.getSource()));

                    Intent chooser = (Intent) intent.clone();
             
                    AppUtils.startChooser(context, intent, chooser, "Do Action");
                    
                    // Pins the post so the refresh redraws its icon as read.
                    item.setPinned(true) ;
                    
                    if (adapter != null)
                      {
                        ((Activity)context).runOnUiThread(new ArticleUrlNotifyRunnable(this)) ; 
                      }
                  }
                else if (!TextUtils.isEmpty(item.getSubtitle()))
                  {
                    MessageDialog dialog = new MessageDialog(context);
                    dialog.show(R.drawable.ic_emailid_normal,"" + item.getTitle(),""+item.getSubtitle(),true, "OK",false, "Cancel",false, null, null);
                    dialog.show();
                    
                    // Opening the dialog also counts as reading, so the post is pinned here too.
                    item.setPinned(true) ;
                    
                    if (adapter != null)
                      {
                        ((Activity)context).runOnUiThread(new ArticleEmailNotifyRunnable(this)) ; 
                      }
                  }
              }
          }
      }
}
