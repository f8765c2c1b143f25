/*
 * Binds category rows of a list and opens a category's detail screen when a row is tapped. getView
 * inflates or reuses a row, keeps its views in a ContentViewHolder, and stores the Category on the
 * row layout, using the layout's own id as the tag key; onClick reads it back with that key. The
 * detail screen starts only when AppUtils.isNetworkAvailable returns true, and it receives the
 * category code and name inside a nested bundle.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.model.Category;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.ContentDetailScreen;
import com.lorsato.starzclub.R;

public final class ContentRowHelper implements View.OnClickListener
{
	private Context     context = null;
	private BaseAdapter adapter = null;
	private Fragment fragment    = null;

	public ContentRowHelper( Context context, Fragment fragment, BaseAdapter adapter )
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/**
	 * The detail screen gets a single extra, extra_Bundle, which holds extra_ContentId and
	 * extra_ContentName rather than flat extras.
	 */
	private void openDetail( Category category )
	{
		Bundle args = new Bundle();
		args.putInt( "extra_ContentId", category.getCode() );
		args.putString( "extra_ContentName", category.getName() );
		Intent intent = new Intent( context, ContentDetailScreen.class );
		intent.putExtra( "extra_Bundle", args );
		context.startActivity( intent );
	}

	public synchronized View getView( LayoutInflater inflater, View convertView, ViewGroup parent, Category category )
	{
		ContentViewHolder viewHolder = null;
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.xcontentlist_row, parent, false );
			viewHolder = new ContentViewHolder( this );
			viewHolder.layout = (LinearLayout)convertView.findViewById( R.id.llay_content_row );
			viewHolder.nameView = (TextView)convertView.findViewById( R.id.txt_ContentName );
			viewHolder.nameView.setTypeface( FontUtils.getTypeface( context.getResources(), "Roboto_Regular.ttf" ) );
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = (ContentViewHolder)convertView.getTag();
		}
		// A null category leaves a reused row showing its previous name and tag.
		if ( ( category != null ) && ( viewHolder != null ) )
		{
			viewHolder.layout.setOnClickListener( this );
			viewHolder.layout.setTag( R.id.llay_content_row, category );
			if ( !TextUtils.isEmpty( category.getName() ) )
			{
				viewHolder.nameView.setText( category.getName() );
			}
			else
			{
				// Cleared explicitly so a reused row does not keep the previous category's name.
				viewHolder.nameView.setText( "" );
			}
		}
		return convertView;
	}

	@Override
	public void onClick( View v )
	{
		if ( v.getId() == R.id.llay_content_row )
		{
			Category category = (Category)v.getTag( R.id.llay_content_row );
			if ( category != null )
			{
				// When this check returns false, the detail screen is not opened.
				if ( AppUtils.isNetworkAvailable( context, (String)null ) )
				{
					openDetail( category );
				}
			}
		}
	}
}
