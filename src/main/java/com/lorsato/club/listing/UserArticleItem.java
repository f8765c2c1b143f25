/*
 * Binds a list row that pages through a Cart of user articles with a DetailPagerAdapter and offers
 * three actions: add a post, see all, and my posts. The pager reopens at the Cart's total, which
 * is also the index whose item labels the add-post text and drives every click. Loading goes
 * through fetchArticles, which starts no new ArticleFeedTask while feedTask is set; cancelFeed
 * clears it. postToUiThread queues an AdapterRefresher to reattach or refresh a pager on the UI
 * thread.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.dialogs.ArticleCallbacks;
import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.gallery.DetailPagerAdapter;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public final class UserArticleItem implements View.OnClickListener
{
	/**
	 * Package-visible because AdapterRefresher reads it; it must be an Activity for postToUiThread
	 * and AdapterRefresher.
	 */
	Context context = null;
	
	private BaseAdapter adapter = null;
	
	private Fragment fragment = null;

	/**
	 * The pending feed task, or null; while set, no new load starts.
	 */
	ArticleFeedTask feedTask = null;
	
	public UserArticleItem(Context context, Fragment fragment, BaseAdapter adapter)
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	/**
	 * Returns the first item's width, or 0 for an empty list; onClick passes it to
	 * openArticleList.
	 */
	private int firstItemId(Cart collection)
	{
		int firstItemId = 0;
		if(0 < collection.getItems().size()) 
		{
			final Product article = collection.getItems().get(0);
			firstItemId = article.getWidth();
		}
		return firstItemId;
	}
	
	/**
	 * Uses the item at getTotal(), which must lie within getItems() or get throws
	 * IndexOutOfBoundsException.
	 */
	final void bindTitle(TextView textView, Cart collection)
	{
		String categoryName = ArticleParser
				.categoryName(collection.getItems().get(collection.getTotal())
						.getWidth());
		textView.setText(categoryName);
	}
	final void showPage(TextView textView, Cart collection) { bindTitle(textView, collection); }
	
	/**
	 * Requests articles for the last non-null item with index "2". Nothing happens if a task is
	 * pending, the Cart or its list is null, or every item is null.
	 */
	void loadFirstItem(DetailPagerAdapter pagerAdapter, ArticlePager holder, 
			Cart userArticles)
	{
		if(null == feedTask && null != userArticles) 
		{
			if(null != userArticles.getItems())
			{	
				// searches from the end for the last non-null item
				for(int i = userArticles.getItems().size()-1 ; i>=0; i--)
				{
					final Product product = userArticles.getItems().get(i);
					if(null != product)
					{
						fetchArticles(""+product.getCode(), ""+product.getWidth(), 
								"2", pagerAdapter, holder, userArticles);
						
						break;
					}
				}
			}
		}
	}
	/**
	 * The Runnable runs later on the UI thread, where AdapterRefresher rechecks that the Activity
	 * is not finishing.
	 */
	synchronized void postToUiThread(DetailPagerAdapter pagerAdapter, 
			ArticlePager holder, String action)
	{
		((Activity)context).runOnUiThread(new AdapterRefresher(
				this, pagerAdapter, holder, action));
	}
	
	/**
	 * Starts an ArticleFeedTask only when none is pending and the network check passes; with a
	 * pending task it returns silently.
	 */
	private void fetchArticles(String filterId, String categoryId, 
			String index, DetailPagerAdapter pagerAdapter, 
			ArticlePager holder, Cart userArticles)
	{
		if(null != feedTask)
		{
			
		}
		else if(AppUtils.checkNetwork(this.context, 
				"Please turn on internet,\nThen try again!"))
		{
			feedTask = new ArticleFeedTask(this, filterId, 
					categoryId, index, pagerAdapter, 
					holder, userArticles);
			
			// On newer releases plain execute() runs AsyncTasks one at a time; the thread pool
			// executor lets this load run alongside them.
			if(android.os.Build.VERSION.SDK_INT >= 
					android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"GetArticleFeed");
			}
			else
			{
				feedTask.execute("GetArticleFeed");
			}
		}
		else if(null == feedTask)
		{
			// Reached only when the network check failed.
			AppUtils.showNetworkError(this.context);
		}
	}
	/**
	 * Wraps each non-null product in an Envelope labelled with its thumbnail URL and given code
	 * 10. Null items are dropped, so the result can be shorter than the Cart.
	 */
	private ArrayList<Envelope> toListItems(Cart userArticles)
	{
		final ArrayList<Envelope> listItems = new ArrayList<Envelope>();
		for(int i=0; i<userArticles.getItems().size(); i++)
		{
			Product article = userArticles.getItems().get(i);
			if(null == article)
			{
				continue;
			}
			Envelope listItem = new Envelope();
			listItem.setLabel(article.getThumbUrl());
			listItem.setCode(10);
			listItem.setPayload(article);
			listItems.add(listItem);
		}
		return listItems;
	}
	/**
	 * Requests the first non-null item with index "1"; a null Cart requests "0", "0", "0" instead.
	 * A pending task, a null list or an all-null list start nothing.
	 */
	final void loadInitial(DetailPagerAdapter pagerAdapter, 
			ArticlePager holder, Cart userArticles)
	{
		if(null != feedTask)
		{
			
		}
		else if(null != userArticles)
		{
			if(null != userArticles.getItems())
			{	
				for(int i = 0 ; i<userArticles.getItems().size(); i++)
				{
					final Product product = userArticles.getItems().get(i);
					if(null != product)
					{	
						
						fetchArticles("" + product.getCode(), "" + product.getWidth(),
								"1",	pagerAdapter, 
								holder, userArticles);
						break;
					}
				}
			}
		}
		else
		{
			fetchArticles("0", "0", "0", 
					pagerAdapter, holder, userArticles);
		}
	}

	public synchronized View getView(LayoutInflater inflater, 
			View view, ViewGroup viewGroup, Envelope userArticleObject)
	{
		ArticlePager tagger = null;
		if(null == view) 
		{
			view = inflater.inflate(R.layout.xmultipleuserarticleitem_row, viewGroup, false);
			tagger = new ArticlePager(this);
			tagger.viewPager = (ViewPagerIntercept) view.findViewById(R.id.viewpager_userarticle);
			// Three offscreen pages each side, pages overlapped by the negated SubPageMargin, and
			// children drawn outside the pager's bounds.
			tagger.viewPager.setOffscreenPageLimit(3);
			int pageMargin = (int) context.getResources().getDimension(R.dimen.SubPageMargin);
			tagger.viewPager.setPageMargin(-pageMargin);
			tagger.viewPager.setClipChildren(false);
			tagger.articleContainer = (LinearLayout) view.findViewById(R.id.llay_userarticlecontainer);
			tagger.addUserPostLayout = (LinearLayout) view.findViewById(R.id.llay_adduserpost);
			tagger.seeAllLayout = (LinearLayout) view.findViewById(R.id.llay_SeeAll);
			tagger.myPostLayout = (LinearLayout) view.findViewById(R.id.llay_mypost);
			tagger.addUserPostText = (TextView) view.findViewById(R.id.txt_adduserpost);
			tagger.addUserPostText.setTypeface(FontUtils.
					loadTypeface(context.getResources(), 
							"Roboto_Regular.ttf"));
			tagger.seeAllText = (TextView) view.findViewById(R.id.txt_SeeAll);
			tagger.seeAllText.setTypeface(FontUtils.
					loadTypeface(context.getResources(), 
							"Roboto_Regular.ttf"));
			tagger.myPostText = (TextView) view.findViewById(R.id.txt_mypost);
			tagger.myPostText.setTypeface(FontUtils.
					loadTypeface(context.getResources(), 
							"Roboto_Regular.ttf"));
			
			view.setTag(tagger);
		} 
		else 
		{
			tagger = (ArticlePager) view.getTag();
		}
		if(null != userArticleObject && null != tagger) 
		{
			final Cart userArticles = (Cart) userArticleObject.getPayload();
			if(null != userArticles) 
			{
				// Shown only for a WallFragment or EventCalendarFragment host and hidden for any
				// other; with no fragment the visibility stays as the recycled row had it.
				if(null != fragment)
				{
					if(fragment instanceof WallFragment)
					{
						tagger.articleContainer.setVisibility(View.VISIBLE);
					}
					else if(fragment instanceof EventCalendarFragment)
					{
						tagger.articleContainer.setVisibility(View.VISIBLE);
					}
					else if(fragment instanceof ArticleCallbacks)
					{
						tagger.articleContainer.setVisibility(View.GONE);
					}
					else
					{
						tagger.articleContainer.setVisibility(View.GONE);
					}
				}
				if(null != userArticles.getItems())
				{	
					if(userArticles.getItems().size() > 0)
					{
						tagger.viewPager.setVisibility(View.VISIBLE);
						final DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(
								context, fragment, adapter, inflater, userArticleObject);
						// Removed before the adapter swap so restoring the page at getTotal() does
						// not update the Cart of the row this view showed before.
						tagger.viewPager.setOnPageChangeListener(null);
						tagger.viewPager.setAdapter(pagerAdapter);
						tagger.viewPager.setCurrentItem(userArticles.getTotal(), false);
						tagger.viewPager.setOnPageChangeListener(new MultipleUserArticlePageListener(
								this, pagerAdapter, tagger, userArticles));
						// Each action layout carries the Cart as its tag so onClick can find the
						// current item.
						tagger.addUserPostLayout.setTag(userArticles);
						tagger.addUserPostLayout.setOnClickListener(this);
						bindTitle(tagger.addUserPostText, userArticles);
						tagger.seeAllLayout.setTag(userArticles);
						tagger.seeAllLayout.setOnClickListener(this);
						tagger.myPostLayout.setTag(userArticles);
						tagger.myPostLayout.setOnClickListener(this);
					}
					else
					{
						tagger.viewPager.setVisibility(View.GONE);
						tagger.articleContainer.setVisibility(View.GONE);
					}
				}
			}
		}
		return view;
	}
	
	/**
	 * Cancels the pending task, interrupting it if running, and clears feedTask so a later call
	 * may start a new load.
	 */
	public synchronized void cancelFeed()
	{
		if(null != feedTask && !feedTask.isCancelled()) 
		{
			feedTask.cancel(true);
			feedTask = null;
		}
	}
	@Override
	public void onClick(View view)
	{
		final Cart userArticles = (Cart) view.getTag();
		if(null != userArticles)
		{
			// Every action works on the item at getTotal(); a null item there makes the click do
			// nothing.
			final Product article = userArticles.getItems().get(userArticles.getTotal());
			if(null != article)
			{
				if(null != fragment)
				{
					final int resourceId = view.getId();
					// Add post and my posts go to HomeScreen.handleProtectedAction, with action 1
					// and the item's width or action 2 and 0; other activities ignore them.
					if(resourceId == R.id.llay_adduserpost)
					{
						if(null != fragment.getActivity())
						{
							if(fragment.getActivity() instanceof HomeScreen)
							{
								((HomeScreen)fragment.getActivity()).handleProtectedAction(
										1, article.getWidth());
							}
						}
					}
					else if(resourceId == R.id.llay_SeeAll)
					{
						if(null != fragment.getActivity())
						{	
							AppUtils.openArticleList(fragment.getActivity(), 
									toListItems(userArticles), firstItemId(userArticles));
						}
					}
					else if(resourceId == R.id.llay_mypost)
					{
						if(null != fragment.getActivity())
						{
							if(fragment.getActivity() instanceof HomeScreen)
							{
								((HomeScreen)fragment.getActivity()).handleProtectedAction(
										2, 0);
							}
						}
					}
				}
			}
		}
	}
}
