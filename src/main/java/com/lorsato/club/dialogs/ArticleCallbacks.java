package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.api.PostParser;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the user's own articles, with pull-to-refresh at the top and load-more at the bottom.
 * items holds every loaded Envelope. The adapter shows either all of them or a filtered copy, and
 * every change reaches it through updateList.
 */
public class ArticleCallbacks extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	// Cached instance
	private static ArticleCallbacks instance = null;

	/**
	 * Returns null before onActivityCreated has run and again after onDestroy, so callers must
	 * check for null.
	 */
	public final static ArticleCallbacks getInstance()
	{
		return instance;
	}

	public static ArticleCallbacks newInstance(Bundle args)
	{
		ArticleCallbacks fragment = new ArticleCallbacks();
		fragment.setArguments(args);
		return fragment;
	}

	// preferences to allow read and write of user preferences
	SharedPreferences preferences = null;

	// The swipe refresh widget
	SwipeRefreshLayout refreshLayout = null;
	// The list View container
	ListView listView = null;
	// Articles list adapter
	PostListAdapter articleStore = null;
	// The popup text message
	TextView popupText = null;
	// The load more footer
	View loadMoreFooter = null;
	// Progress bar container
	ViewSwitcher progressSwitcher = null;
	// The list of items from server
	ArrayList items = new ArrayList();
	// The load task to fetch data from server
	FetchUserArticlesTask loadTask = null;
	// Indicator if there are more items from server
	volatile boolean hasMore = true;
	// The delete task to delete an article from server
	DeleteArticleTask deleteTask = null;

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Cache the instance of this object
		instance = this;

		// Debug macro
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

		// Load the first page of articles
		if (getActivity() != null)
		{
			// Id "0" means no anchor post, and state "0" ends by swapping the progress view for
			// the list.
			loadArticles("0", "0");
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Debug macro
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View view)
	{
		// Evaluate the view clicked.
		if (view.getId() == R.id.txt_popup)
		{
			// Hide the pop up text view
			popupText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Debug macro
		Log.d("Club", "onCreate " + getClass().getSimpleName());

		// Initialise the preferences
		preferences = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);

		// This fragment contributes items to the options menu
		setHasOptionsMenu(true);

		// Create an instance of the adapter
		articleStore = new PostListAdapter(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// Debug macro
		Log.d("Club", "onCreateOptionsMenu " + getClass().getSimpleName());

		// Add the main menu to this screen.
		inflater.inflate(R.menu.menu_addpost, menu);

		// Fetch a reference to the filter menu item
		MenuItem menuItem = menu.findItem(R.id.menuitem_article_filter);
		// Initialise the filter menu item
		menuItem.setTitleCondensed(getString(R.string.postfilter));
		menuItem.setTitle(FontUtils.buildStyledText(getActivity(), getString(R.string.postfilter), "Roboto_Regular.ttf"));

		// Fetch a reference to the add article menu item
		MenuItem addItem = menu.findItem(R.id.menuitem_add_article);
		addItem.setTitleCondensed(getString(R.string.addpost));
		addItem.setTitle(FontUtils.buildStyledText(getActivity(), getString(R.string.addpost), "Roboto_Regular.ttf"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Debug macro
		Log.d("Club", "onCreateView " + getClass().getSimpleName());

		// Inflate the layout containing a list view and views to show progress
		View mySelf = inflater.inflate(R.layout.fragment_myarticlelist, container, false);

		// Fetch a reference to the swipe refresh layout
		refreshLayout = (SwipeRefreshLayout) mySelf.findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refreshLayout.setOnRefreshListener(this);

		// Fetch a reference to the list view
		listView = (ListView) mySelf.findViewById(android.R.id.list);
		// Rows do not take focus, so a tap on a row goes to the row rather than to a child view.
		listView.setItemsCanFocus(false);
		// Prepare load more footer
		loadMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress, null, false);
		// Older ListView versions accept footers only before setAdapter, so this must stay ahead
		// of any adapter assignment.
		listView.addFooterView(loadMoreFooter);
		listView.setOnScrollListener(this);

		// Fetch a reference to the popup text
		popupText = (TextView) mySelf.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);

		// Give the empty view the id ListFragment uses for its internal empty view
		View emptyView = mySelf.findViewById(R.id.internalEmpty);
		emptyView.setId(16711681);

		// Prepare the progress switcher
		progressSwitcher = new ViewSwitcher(mySelf.findViewById(R.id.progressContainer), mySelf.findViewById(R.id.listContainer));

		return mySelf;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Debug macro
		Log.d("Club", "onDestroy " + getClass().getSimpleName());

		// Both tasks are cancelled here so neither keeps running against a destroyed fragment.
		cancelLoad();

		cancelDelete();

		// Cleared last, so getInstance still returns this object while the tasks are being
		// cancelled.
		instance = null;
	}

	@Override
	public void onDestroyOptionsMenu()
	{
		super.onDestroyOptionsMenu();
		// Debug macro
		Log.d("Club", "onDestroyOptionsMenu " + getClass().getSimpleName());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Debug macro
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Debug macro
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Both menu items of this screen count as handled; any other item is left to the
		// superclass.
		boolean consumed = true;

		// What kind of option is this user selecting
		switch (item.getItemId()) {
		case R.id.menuitem_article_filter:
			showFilterDialog(getActivity());
			break;
		case R.id.menuitem_add_article:
			showCategoryDialog(getActivity());
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
		// Debug macro
		Log.d("Club", "onOptionsMenuClosed " + getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Debug macro
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Debug macro
		Log.d("Club", "onPrepareOptionsMenu " + getClass().getSimpleName());
	}

	@Override
	public void onRefresh()
	{
		// Stop the refreshing indicator
		refreshLayout.setRefreshing(false);

		// Only refresh when no load task is running
		if (loadTask == null)
		{
			// The anchor is the first product found from the top: either a single-product envelope
			// (type 10) or the first non-null product in a cart (type 11). Non-Envelope entries
			// and entries without a product are skipped. If nothing qualifies, no request is made.
			if (items != null)
			{
				if (items.size() > 0)
				{
					boolean found = false;
					// get the top most post's ID from list
					for (int nCount = 0; !found && nCount < items.size(); nCount++)
					{
						Object object = items.get(nCount);
						if (object instanceof Envelope)
						{
							Envelope envelope = (Envelope) object;
							if (envelope != null)
							{
								if (envelope.getType() == 10)
								{
									Product product = (Product) envelope.getData();
									if (product != null)
									{
										// Take action of fetching
										// newer articles from server
										loadArticles(product.getId() + "", "1");
										// This break leaves the outer loop directly. The cart
										// branch sets found instead, because its break only leaves
										// the inner loop.
										break;
									}
								}
								else if (envelope.getType() == 11)
								{
									Cart cart = (Cart) envelope.getData();
									if (cart != null && cart.getProducts() != null)
									{
										for (int nCount2 = 0; !found && nCount2 < cart.getProducts().size(); nCount2++)
										{
											Product product = cart.getProducts().get(nCount2);
											if (product != null)
											{
												// Take action of fetching
												// newer articles from server
												loadArticles(product.getId() + "", "1");
												found = true;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					// Load the first page of articles
					loadArticles("0", "0");
				}
			}
			else
			{
				// Load the first page of articles
				loadArticles("0", "0");
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Debug macro
		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Debug macro
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Load next records if possible
		if (hasMore)
		{
			// The total includes the footer, so this fires once the footer row is on screen. For
			// example, first 7 plus 5 visible equals 12 total. It fires on every scroll callback
			// at the end, and the loadTask check keeps it to one request at a time.
			if (firstVisibleItem + visibleItemCount == totalItemCount)
			{
				// Only load when no load task is running
				if (loadTask == null)
				{
					if (items != null)
					{
						if (items.size() > 0)
						{
							boolean found = false;
							// get the last post's ID from list
							for (int nCount = items.size() - 1; !found && nCount >= 0; nCount--)
							{
								// The scan runs from the bottom, so the anchor for state "2" is
								// the last product in the list, or the last non-null product of
								// the last cart.
								Object object = items.get(nCount);

								if (object instanceof Envelope)
								{
									Envelope envelope = (Envelope) object;
									if (envelope != null)
									{
										if (envelope.getType() == 10)
										{
											Product product = (Product) envelope.getData();
											if (product != null)
											{
												// Take action of fetching
												// more articles from server
												loadArticles(product.getId() + "", "2");
												break;
											}
										}
										else if (envelope.getType() == 11)
										{
											Cart cart = (Cart) envelope.getData();
											if (cart != null && cart.getProducts() != null)
											{
												for (int nCount2 = cart.getProducts().size() - 1; !found && nCount2 >= 0; nCount2--)
												{
													Product product = cart.getProducts().get(nCount2);
													if (product != null)
													{
														// Take action of fetching
														// more articles from server
														loadArticles(product.getId() + "", "2");
														found = true;
														break;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Not used.
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Debug macro
		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Debug macro
		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Debug macro
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Debug macro
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}

	/**
	 * loadState must not be null. "0" and any unknown value swap the progress view for the list.
	 * "1" stops the pull-to-refresh spinner. "2" hides the footer's progress bar. The null checks
	 * cover calls made before the views exist.
	 */
	void applyLoadState(String loadState)
	{
		// Take respective actions as displayed
		if (loadState.equalsIgnoreCase("0"))
		{
			// Transition progress view to list view
			progressSwitcher.showSecond(true, getActivity());
		}
		else if (loadState.equalsIgnoreCase("1"))
		{
			// Stop the refreshing indicator
			if (refreshLayout != null)
			{
				refreshLayout.setRefreshing(false);
			}
		}
		else if (loadState.equalsIgnoreCase("2"))
		{
			// Stop the pull to load progress
			if (loadMoreFooter != null)
			{
				View progressBar = loadMoreFooter.findViewById(R.id.progressbar);
				progressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			// Transition progress view to list view
			progressSwitcher.showSecond(true, getActivity());
		}
	}

	// Spawns a background task to fetch the user's articles from server
	private void loadArticles(String lastId, String loadState)
	{
		// Start loading only when no load task is running and a connection is available
		if (loadTask == null && AppUtils.checkConnectionOrNotify(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000))
		{
			// Prepare to load more records from server
			loadTask = new FetchUserArticlesTask(this, lastId, loadState);
			// From API 11, execute() runs tasks one after another on a shared serial executor. The
			// thread pool lets this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11)
			{
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"MyArticles"});
			}
			else
			{
				loadTask.execute(new String[]{"MyArticles"});
			}
		}
		else if (loadTask == null && !AppUtils.isNetworkAvailable(getActivity()))
		{
			// Show the empty view when nothing can be loaded
			showEmptyState(true);
		}
	}

	// Update the list view on the Ui thread
	synchronized void updateList(ArrayList lists, String loadState)
	{
		// Take action of updating the list with new items from server
		getActivity().runOnUiThread(new PostListRunnable(this, lists, loadState));
	}

	void showEmptyState(boolean reposition)
	{
		// Take action of updating the empty text view if possible
		getActivity().runOnUiThread(new MyArticlesEmptyStateUpdater(this, reposition));
	}

	private synchronized void cancelLoad()
	{
		// Cancel the load task
		if (loadTask != null && !loadTask.isCancelled())
		{
			// cancel(true) also interrupts the background thread if it is running.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	// Shows the sub menu items as post filter options
	private final void showFilterDialog(final Activity owner)
	{
		// Prepare main menu items list
		final ArrayList list = new ArrayList();
		// Filter ids run from 1 to 5. filterByCategory treats 5 as showing every entry.
		for (int nCount = 1; nCount <= 5; nCount++)
		{
			// Create the item and add it to list
			Message2 item = new Message2();
			item.setIcon(PostParser.statusToIcon(nCount));
			item.setTitle(PostParser.statusToString(nCount));
			item.setId(nCount);
			list.add(item);
		}

		// Display the list of items accessible to user
		if (list.size() > 0)
		{
			// Prepare the adapter for this list
			final IconItemAdapter adapter = new IconItemAdapter(this, getActivity(), list);

			// Show main menu items as a popup by attaching
			// the adapter for this list
			new AlertDialog.Builder(owner)
					.setTitle(FontUtils.buildStyledText(owner, "Select Post Filter", "Roboto_Medium.ttf"))
					.setAdapter(adapter, new ItemSelectClickListener(this, list))
					.show();
		}
	}

	private final void showCategoryDialog(Activity owner)
	{
		// Prepare main menu items list
		ArrayList list = new ArrayList();
		// Only categories 2 and 3 are offered for new posts.
		for (int nCount = 2; nCount <= 3; nCount++)
		{
			// Create the item and add it to list
			Message2 item = new Message2();
			item.setIcon(ArticleParser.categoryIcon(nCount));
			item.setTitle(ArticleParser.categoryName(nCount));
			item.setId(nCount);
			list.add(item);
		}

		// Display the list of items accessible to user
		if (list.size() > 0)
		{
			// Prepare the adapter for this list
			IconItemAdapter adapter = new IconItemAdapter(this, getActivity(), list);

			// Show main menu items as a popup by attaching
			// the adapter for this list
			new AlertDialog.Builder(owner)
					.setTitle(FontUtils.buildStyledText(owner, "Select Post Category", "Roboto_Medium.ttf"))
					.setAdapter(adapter, new ItemActionClickListener(this, list))
					.show();
		}
	}

	private synchronized void cancelDelete()
	{
		// Cancel the delete task
		if (deleteTask != null && !deleteTask.isCancelled())
		{
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}

	/**
	 * Only one delete runs at a time. A request made while one is running is dropped without
	 * notice.
	 */
	synchronized final void deleteArticle(int postNumber)
	{
		// Start deleting only when no delete task is running and a connection is available
		if (deleteTask == null && AppUtils.checkConnectionOrNotify(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000))
		{
			// Prepare to delete this article from server
			deleteTask = new DeleteArticleTask(this, postNumber);
			if (Build.VERSION.SDK_INT >= 11)
			{
				deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"DeleteArticle"});
			}
			else
			{
				deleteTask.execute(new String[]{"DeleteArticle"});
			}
		}
	}

	/**
	 * The match is by product id, and only the first match is removed. A type 10 match removes the
	 * whole envelope. A type 11 match removes only that product, and the cart envelope stays even
	 * if it becomes empty. The same removal is then done on a copy of the adapter's list.
	 */
	synchronized final void removeArticle(int articleNumber2Delete)
	{
		// Attempt to update the store
		if (items != null)
		{
			if (items.size() > 0)
			{
				boolean stop = false;
				// find the deleted post and remove it
				for (int nCount = 0; !stop && nCount < items.size(); nCount++)
				{
					Object object = items.get(nCount);
					if (object instanceof Envelope)
					{
						Envelope envelope = (Envelope) object;
						if (envelope != null)
						{
							if (envelope.getType() == 10)
							{
								Product product = (Product) envelope.getData();
								if (product != null &&
										articleNumber2Delete == product.getId())
								{
									items.remove(nCount);
									break;
								}
							}
							else if (envelope.getType() == 11)
							{
								Cart cart = (Cart) envelope.getData();
								if (cart != null && cart.getProducts() != null)
								{
									for (int nCount2 = 0; !stop && nCount2 < cart.getProducts().size(); nCount2++)
									{
										Product product = cart.getProducts().get(nCount2);
										if (product != null &&
												articleNumber2Delete == product.getId())
										{
											cart.getProducts().remove(nCount2);
											stop = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Attempt to update the adapter to tell it of updates
		ArrayList list = new ArrayList();
		// clone() copies only the list. Removing an envelope from the copy leaves the adapter's
		// own list unchanged until updateList hands the copy over.
		list = (ArrayList) articleStore.getItems().clone();
		if (list != null && list.size() > 0)
		{
			boolean stop = false;
			// find the deleted post in the adapter's copy and remove it
			for (int nCount = 0; !stop && nCount < list.size(); nCount++)
			{
				Object object = list.get(nCount);
				if (object instanceof Envelope)
				{
					Envelope envelope = (Envelope) object;
					if (envelope != null)
					{
						if (envelope.getType() == 10)
						{
							Product product = (Product) envelope.getData();
							if (product != null &&
									articleNumber2Delete == product.getId())
							{
								list.remove(nCount);
								break;
							}
						}
						else if (envelope.getType() == 11)
						{
							Cart cart = (Cart) envelope.getData();
							if (cart != null && cart.getProducts() != null)
							{
								for (int nCount2 = 0; !stop && nCount2 < cart.getProducts().size(); nCount2++)
								{
									Product product = cart.getProducts().get(nCount2);
									if (product != null &&
											articleNumber2Delete == product.getId())
									{
										cart.getProducts().remove(nCount2);
										stop = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Report update to the adapter for it to decide to display
		// the empty view if no data is in the underlying store of the adapter
		updateList(list, "2");
	}

	/**
	 * A non-null article is wrapped in a new type 10 envelope and placed first in items. Then the
	 * same is done on a copy of the adapter's list. A null article changes nothing. Both the empty
	 * and non-empty branches leave the new envelope at index 0.
	 */
	public synchronized void addArticle(Object article)
	{
		// Attempt to update the store with newly added post
		if (items != null && article != null)
		{
			if (items.size() > 0)
			{
				// prepare an empty collection to fill in data
				ArrayList newList = new ArrayList();

				// create an envelope and place the post object in
				// and the list into it
				Envelope envelope = new Envelope();
				// The timestamp is local time in the pattern yyyy-MM-dd'T'HH:mm:ss, with no zone.
				envelope.setDate(DateHelper.formatDate("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				envelope.setType(10);
				envelope.setData(article);

				// Add envelope to the new list
				newList.add(envelope);

				// Attempt to update the array
				items.addAll(0, newList);
			}
			else
			{
				// prepare an empty collection to fill in data
				ArrayList newList = new ArrayList();

				// create a first post
				Envelope envelope = new Envelope();
				envelope.setDate(DateHelper.formatDate("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				envelope.setType(10);
				envelope.setData(article);

				// Add envelope to the new list
				newList.add(envelope);

				// Attempt to update the array
				items.addAll(newList);
			}
		}

		// Attempt to update the adapter to tell it of updates
		ArrayList list = (ArrayList) articleStore.getItems().clone();
		if (list != null && article != null)
		{
			if (list.size() > 0)
			{
				// prepare an empty collection to fill in data
				ArrayList newList = new ArrayList();

				// create an envelope and place the post object in
				// and the list into it
				Envelope envelope = new Envelope();
				envelope.setDate(DateHelper.formatDate("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				envelope.setType(10);
				envelope.setData(article);

				// Add envelope to the new list
				newList.add(envelope);

				// Attempt to update the array
				list.addAll(0, newList);
			}
			else
			{
				// prepare an empty collection to fill in data
				ArrayList newList = new ArrayList();

				// create a first post
				Envelope envelope = new Envelope();
				envelope.setDate(DateHelper.formatDate("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				envelope.setType(10);
				envelope.setData(article);

				// Add envelope to the new list
				newList.add(envelope);

				// Attempt to update the array
				list.addAll(newList);
			}

			// Report update to the adapter for it to decide to display
			// the empty view if no data is in the underlying store of the adapter
			updateList(list, "0");
		}
	}

	/**
	 * postIndex is compared with product ids, not list positions. Only the first match is
	 * replaced, in items and in a copy of the adapter's list.
	 */
	public synchronized void replaceArticle(int postIndex, Object article)
	{
		// Attempt to update the store
		if (items != null && article != null)
		{
			if (items.size() > 0)
			{
				boolean stop = false;
				// find the edited post and replace it
				for (int nCount = 0; !stop && nCount < items.size(); nCount++)
				{
					Object object = items.get(nCount);
					if (object instanceof Envelope)
					{
						Envelope envelope = (Envelope) object;
						if (envelope != null)
						{
							if (envelope.getType() == 10)
							{
								Product product = (Product) envelope.getData();
								if (product != null &&
										postIndex == product.getId())
								{
									// The existing envelope keeps its date and type and only gets
									// the new data.
									envelope.setData(article);
									items.set(nCount, envelope);
									break;
								}
							}
							else if (envelope.getType() == 11)
							{
								Cart cart = (Cart) envelope.getData();
								if (cart != null && cart.getProducts() != null)
								{
									for (int nCount2 = 0; !stop && nCount2 < cart.getProducts().size(); nCount2++)
									{
										Product product = cart.getProducts().get(nCount2);
										if (product != null &&
												postIndex == product.getId())
										{
											// Inside a cart the article must be a Product, or this
											// cast throws.
											cart.getProducts().set(nCount2, (Product) article);
											stop = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Attempt to update the adapter to tell it of updates
		ArrayList list = (ArrayList) articleStore.getItems().clone();
		if (list != null && article != null)
		{
			if (list.size() > 0)
			{
				boolean stop = false;
				// find the edited post in the adapter's copy and replace it
				for (int nCount = 0; !stop && nCount < list.size(); nCount++)
				{
					Object object = list.get(nCount);
					if (object instanceof Envelope)
					{
						Envelope envelope = (Envelope) object;
						if (envelope != null)
						{
							if (envelope.getType() == 10)
							{
								Product product = (Product) envelope.getData();
								if (product != null &&
										postIndex == product.getId())
								{
									envelope.setData(article);
									list.set(nCount, envelope);
									break;
								}
							}
							else if (envelope.getType() == 11)
							{
								Cart cart = (Cart) envelope.getData();
								if (cart != null && cart.getProducts() != null)
								{
									for (int nCount2 = 0; !stop && nCount2 < cart.getProducts().size(); nCount2++)
									{
										Product product = cart.getProducts().get(nCount2);
										if (product != null &&
												postIndex == product.getId())
										{
											cart.getProducts().set(nCount2, (Product) article);
											stop = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			// Report update to the adapter for it to decide to display
			// the empty view if no data is in the underlying store of the adapter
			updateList(list, "2");
		}
	}

	/**
	 * Type 11 cart envelopes never pass a category filter; only type 10 posts whose status equals
	 * category are kept. When items is null or empty, nothing is sent to the adapter.
	 */
	public synchronized void filterByCategory(int category)
	{
		// Reset the empty view
		showEmptyState(false);

		// Attempt to update the adapter to tell it of updates
		ArrayList list = new ArrayList();
		if (items != null)
		{
			if (items.size() > 0)
			{
				// Category 5 hands a copy of the full items list to the adapter, unfiltered.
				if (category != 5)
				{
					// collect the posts matching the selected filter
					for (int nCount = 0; nCount < items.size(); nCount++)
					{
						Object object = items.get(nCount);
						if (object instanceof Envelope)
						{
							Envelope envelope = (Envelope) object;
							if (envelope != null)
							{
								if (envelope.getType() == 10)
								{
									Product product = (Product) envelope.getData();
									if (product != null &&
											category == product.getStatus())
									{
										list.add(object);
									}
								}
							}
						}
					}
					// Report update to the adapter for it to decide to display
					// the empty view if no data is in the underlying store of the adapter
					updateList(list, "0");
				}
				else
				{
					// Report update to the adapter for it to decide to display
					// the empty view if no data is in the underlying store of the adapter
					updateList((ArrayList) items.clone(), "0");
				}
			}
		}
	}

	/**
	 * Nothing is deleted here. The post number goes to ReloadCallback, which receives the answer
	 * from the dialog.
	 */
	public synchronized void confirmDelete(final int postNumber2Delete)
	{
		// Initialise the global warning dialog
		MessageDialog dialog = new MessageDialog(getActivity());

		// Configure this dialog box
		dialog.show(	R.drawable.ic_remove_normal,
				null, "You are about to delete this post, Are you sure?",
				true, "YES", true, "NO", false,
				null,
				new ReloadCallback(this, postNumber2Delete));
		dialog.show();
	}
}
