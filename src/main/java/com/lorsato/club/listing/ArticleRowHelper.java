/*
 * Binds article rows of a list. getView inflates or reuses a row, keeps its views in an
 * ArticleViewHolder, fills them from the Post inside an Envelope, and stores that Post as the tag
 * of each clickable view. The helper itself is the click listener, so onClick reads the Post back
 * from the tag and, by view id, opens the source link, shares the article, or shows the subtitle
 * in a dialog. Opening from the description marks the Post pinned and posts a refresher to the UI
 * thread, so the adapter rebinds rows with the read icon.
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

public final class ArticleRowHelper implements View.OnClickListener
{
	private Context context     = null;
	/**
	 * Package-private so LinkOpenRefresher and DialogRefresher can call notifyDataSetChanged on
	 * it; when it is null, clicks do not trigger a refresh.
	 */
	BaseAdapter     adapter     = null;
	/**
	 * Replaced with a new adapter on every bind that has media, so it only refers to the most
	 * recently bound row.
	 */
	private MediaPagerAdapter pagerAdapter = null;
	private Fragment          fragment     = null;

	public ArticleRowHelper( Context context, Fragment fragment, BaseAdapter adapter )
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/**
	 * Joins the non-empty fields in a fixed order: the title after one newline, each other field
	 * after a blank line, and the source labelled. With only title A and source B the result is
	 * "\nA\n\nWebSite : B"; with every field empty it is the empty string.
	 */
	private String buildShareText( Post article )
	{
		String shareText = "";
		if ( !TextUtils.isEmpty( article.getTitle() ) )
		{
			shareText += ( "" + "\n" + article.getTitle() );
		}
		if ( !TextUtils.isEmpty( article.getSubtitle() ) )
		{
			shareText += ( "" + "\n\n" + article.getSubtitle() );
		}
		if ( !TextUtils.isEmpty( article.getSummary() ) )
		{
			shareText += ( "" + "\n\n" + article.getSummary() );
		}
		if ( !TextUtils.isEmpty( article.getAuthor() ) )
		{
			shareText += ( "" + "\n\n" + article.getAuthor() );
		}
		if ( !TextUtils.isEmpty( article.getSource() ) )
		{
			shareText += ( "" + "\n\nWebSite : " + article.getSource() );
		}
		return shareText;
	}

	/**
	 * Does nothing when the title is empty, since the title becomes the share subject.
	 */
	private void share( View v, Post article )
	{
		if ( !TextUtils.isEmpty( article.getTitle() ) )
		{
			String subject = "" + article.getTitle();
			String text = buildShareText( article );
			// the currently shown media item is shared along with the text
			Pager info = null;
			if ( article.getComments() != null && article.getComments().size() > 0 )
			{
				// getScore is used as the media index, the same value getView passes to
				// setCurrentItem; with no media, info stays null and only text is shared.
				info = (Pager)article.getComments().get( article.getScore() );
			}
			DiskBasedCache diskCache = VolleySingletonCacheDir.getInstance( context ).getDiskBasedCache();
			AppUtils.shareContent( context, diskCache, subject, text, info );
		}
	}

	/**
	 * When the envelope or its payload is null, the row is returned without rebinding, so a reused
	 * row keeps showing its previous article.
	 */
	public synchronized View getView( LayoutInflater inflater, View convertView, ViewGroup parent, Envelope envelope )
	{
		ArticleViewHolder viewHolder = null;
		if ( convertView == null )
		{
			// Views are looked up and fonts set only on first inflation; a reused row takes the
			// holder back from its tag.
			convertView = inflater.inflate( R.layout.xarticleitem_row, parent, false );
			viewHolder = new ArticleViewHolder( this );
			viewHolder.title = (TextView)convertView.findViewById( R.id.txt_Title );
			viewHolder.title.setTypeface( FontUtils.getTypeface( context.getResources(), "Roboto_Medium.ttf" ) );
			viewHolder.description = (TextView)convertView.findViewById( R.id.txt_Description );
			viewHolder.description.setTypeface( FontUtils.getTypeface( context.getResources(), "Roboto_Regular.ttf" ) );
			viewHolder.viewPager = (ViewPagerIntercept)convertView.findViewById( R.id.viewpager_media );
			// Keeps up to three pages on each side of the current one alive.
			viewHolder.viewPager.setOffscreenPageLimit( 3 );
			// negative margin lets neighbouring pages peek in
			float pMargin = context.getResources().getDimension( R.dimen.PageMargin );
			viewHolder.viewPager.setPageMargin( (int)-pMargin );
			viewHolder.viewPager.setClipChildren( false );
			viewHolder.image = (ImageView)convertView.findViewById( R.id.img_Url );
			viewHolder.shareButton = (ImageView)convertView.findViewById( R.id.img_Share );
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = (ArticleViewHolder)convertView.getTag();
		}
		if ( ( envelope != null ) && ( viewHolder != null ) )
		{
			Post article = (Post)envelope.getPayload();
			if ( article != null )
			{
				// Both branches keep the title visible; an empty title is set to blank text so a
				// reused row drops the previous title.
				if ( TextUtils.isEmpty( article.getTitle() ) )
				{
					viewHolder.title.setVisibility( View.VISIBLE );
					viewHolder.title.setText( "" );
				}
				else
				{
					viewHolder.title.setVisibility( View.VISIBLE );
					viewHolder.title.setText( article.getTitle() );
				}
				if ( !TextUtils.isEmpty( article.getSubtitle() ) )
				{
					viewHolder.description.setVisibility( View.VISIBLE );
					viewHolder.description.setText( article.getSubtitle() );
					viewHolder.description.setTag( article );
					viewHolder.description.setOnClickListener( this );
					// The pinned flag, set in onClick, picks the read or unread icon at the end of
					// the description.
					if ( article.isPinned() )
					{
						viewHolder.description.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_read, 0 );
					}
					else
					{
						viewHolder.description.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_unread, 0 );
					}
				}
				else
				{
					viewHolder.description.setVisibility( View.GONE );
				}
				if ( article.getComments() != null )
				{
					if ( article.getComments().size() > 0 )
					{
						viewHolder.viewPager.setVisibility( View.VISIBLE );
						pagerAdapter = new MediaPagerAdapter( context, VolleySingletonCacheDir.getInstance( context ).getImageLoader(),
						        VolleySingletonCacheDir.getInstance( context ).getRequestQueue(), 1, inflater, article.getComments() );
						// The old listener is removed first, so setCurrentItem restoring this
						// article's index does not reach a listener bound to whatever article the
						// recycled row showed before.
						viewHolder.viewPager.setOnPageChangeListener( null );
						viewHolder.viewPager.setAdapter( pagerAdapter );
						viewHolder.viewPager.setCurrentItem( article.getScore(), false );
						viewHolder.viewPager.setOnPageChangeListener( new ArticlePageListener( this, viewHolder.viewPager, article ) );
					}
					else
					{
						viewHolder.viewPager.setVisibility( View.GONE );
					}
				}
				else
				{
					viewHolder.viewPager.setVisibility( View.GONE );
				}
				// The tag and listener are set even when the link icon is hidden; onClick checks
				// the source again before opening it.
				viewHolder.image.setTag( article );
				viewHolder.image.setOnClickListener( this );
				if ( !TextUtils.isEmpty( article.getSource() ) )
				{
					viewHolder.image.setVisibility( View.VISIBLE );
				}
				else
				{
					viewHolder.image.setVisibility( View.GONE );
				}
				viewHolder.shareButton.setTag( article );
				viewHolder.shareButton.setOnClickListener( this );
			}
		}
		return convertView;
	}

	@Override
	public void onClick( View v )
	{
		// Every clickable view carries its Post as the tag, set in getView.
		Post article = (Post)v.getTag();
		if ( article != null )
		{
			if ( v.getId() == R.id.img_Url )
			{
				if ( !TextUtils.isEmpty( article.getSource() ) )
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "" + article.getSource() ) );
					Intent intentBack = (Intent)intent.clone();
					AppUtils.openWithChooser( context, intent, intentBack, "Do Action" );
				}
			}
			else if ( v.getId() == R.id.img_Share )
			{
				share( v, article );
			}
			else if ( v.getId() == R.id.txt_Description )
			{
				if ( !TextUtils.isEmpty( article.getSource() ) )
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "" + article.getSource() ) );
					Intent intentBack = (Intent)intent.clone();
					AppUtils.openWithChooser( context, intent, intentBack, "Do Action" );
					// Marking it pinned only changes the data; the row shows the read icon after
					// the adapter rebinds.
					article.setPinned( true );
					// The context must be an Activity for the cast below, and the refresh is
					// posted to its UI thread.
					if ( adapter != null )
					{
						( (Activity)context ).runOnUiThread( new LinkOpenRefresher( this ) );
					}
				}
				else if ( !TextUtils.isEmpty( article.getSubtitle() ) )
				{
					MessageDialog dialog = new MessageDialog( context );
					dialog.show( R.drawable.ic_emailid_normal, "" + article.getTitle(), "" + article.getSubtitle(), true, "OK", false, "Cancel", false, null,
					        null );
					dialog.show();
					// Pinned the same way as when a link opens, so a subtitle read in the dialog
					// also shows the read icon.
					article.setPinned( true );
					if ( adapter != null )
					{
						( (Activity)context ).runOnUiThread( new DialogRefresher( this ) );
					}
				}
			}
		}
	}
}
