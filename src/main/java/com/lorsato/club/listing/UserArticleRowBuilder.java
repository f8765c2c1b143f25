/*
 * Builds and binds list rows for Envelope entries whose payload is a Product, and handles clicks
 * on those rows. bindView inflates a row only when no recycled view is given, caches its child
 * views in a UserArticleViewHolder stored as the view's tag, then fills in text, the media pager,
 * the like count and action buttons. Each clickable view is tagged with its Product and uses this
 * builder as its listener, so onClick gets the Product back from the tag and chooses an action by
 * view id. The host Fragment decides the actions: ArticleCallbacks hosts get edit, remove, call
 * and status, and other hosts get share. The Product's quantity holds the current media page and
 * is shared with UserArticlePageListener and shareArticle.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.api.PostParser;
import com.lorsato.club.dialogs.ArticleCallbacks;
import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

public final class UserArticleRowBuilder implements View.OnClickListener {
    private Context context = null;
    private BaseAdapter adapter = null;
    /**
     * Replaced on every bind of a row that has media, so it holds only the adapter made most
     * recently; each pager keeps its own adapter through setAdapter.
     */
    private MediaPagerAdapter imageAdapter = null;
    private Fragment fragment = null;

    public UserArticleRowBuilder(Context context, Fragment fragment, BaseAdapter adapter) {
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * Synchronized on this builder. A non-null convertView must have come from this method,
     * because its tag is cast to UserArticleViewHolder. The same view is returned whether or not
     * it was bound.
     */
    public synchronized View bindView(LayoutInflater inflater, View convertView, ViewGroup parent, Envelope entry) {
        UserArticleViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned row to parent itself.
            convertView = inflater.inflate(R.layout.xuserarticleitem_row, parent, false);
            holder = new UserArticleViewHolder(this);
            holder.categoryName = (TextView) convertView.findViewById(R.id.txt_CategoryName);
            holder.categoryName.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.userName = (TextView) convertView.findViewById(R.id.txt_UserName);
            holder.userName.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.postedOn = (TextView) convertView.findViewById(R.id.txt_PostedOn);
            holder.postedOn.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.title = (TextView) convertView.findViewById(R.id.txt_Title);
            holder.title.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.description = (ExpandableTextView) convertView.findViewById(R.id.extxt_Description);
            holder.description.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.mediaPager = (ViewPagerIntercept) convertView.findViewById(R.id.viewpager_media);
            // Keeps three pages on each side of the current one attached, so the neighbours shown
            // at the edges are already laid out.
            holder.mediaPager.setOffscreenPageLimit(3);
            int pageMargin = (int) context.getResources().getDimension(R.dimen.PageMargin);
            // negative margin lets the neighbouring pages show at the edges
            holder.mediaPager.setPageMargin(-pageMargin);
            // Without this, the neighbouring pages pulled in by the negative margin would be
            // clipped at the pager's bounds.
            holder.mediaPager.setClipChildren(false);

            holder.viewCount = (TextView) convertView.findViewById(R.id.txt_ViewCount);
            holder.viewCount.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.llay_likecontainer);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.img_Like);
            holder.likeCount = (TextView) convertView.findViewById(R.id.txt_LikeCount);
            holder.likeCount.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.llay_Edit);
            holder.removeLayout = (LinearLayout) convertView.findViewById(R.id.llay_Remove);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.llay_Share);
            holder.callLayout = (LinearLayout) convertView.findViewById(R.id.llay_Call);

            holder.editText = (TextView) convertView.findViewById(R.id.txt_Edit);
            holder.editText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.removeText = (TextView) convertView.findViewById(R.id.txt_Remove);
            holder.removeText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.shareText = (TextView) convertView.findViewById(R.id.txt_Share);
            holder.shareText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.callText = (TextView) convertView.findViewById(R.id.txt_Call);
            holder.callText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_Status);

            holder.articleLayout = (LinearLayout) convertView.findViewById(R.id.llay_userarticlecontainer);

            holder.addPostLayout = (LinearLayout) convertView.findViewById(R.id.llay_adduserpost);
            holder.myPostLayout = (LinearLayout) convertView.findViewById(R.id.llay_mypost);
            holder.addPostText = (TextView) convertView.findViewById(R.id.txt_adduserpost);
            holder.addPostText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.myPostText = (TextView) convertView.findViewById(R.id.txt_mypost);
            holder.myPostText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            // The else branch below depends on this tag to reuse the cached views.
            convertView.setTag(holder);
        } else {
            holder = (UserArticleViewHolder) convertView.getTag();
        }

        // If the entry, holder or fragment is null, the row is returned still showing whatever the
        // recycled view last held.
        if (entry != null && holder != null && fragment != null) {

            // Only WallFragment and EventCalendarFragment hosts show the article container; other
            // hosts hide it, but the rest of the row is still bound.
            if (fragment instanceof WallFragment) {
                holder.articleLayout.setVisibility(View.VISIBLE);
            } else if (fragment instanceof EventCalendarFragment) {
                holder.articleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.articleLayout.setVisibility(View.GONE);
            }

            // The payload is cast without a check, so an entry whose payload is not a Product
            // throws here.
            Product product = (Product) entry.getPayload();
            if (product != null) {
                // The value from getWidth picks both the category icon and name. The same value
                // labels the add-post button and is passed to openPostScreen in onClick.
                holder.categoryName.setCompoundDrawablesWithIntrinsicBounds(ArticleParser.categoryIcon(product.getWidth()), 0, 0, 0);
                holder.categoryName.setText(ArticleParser.categoryName(product.getWidth()));
                // Both branches set text and visibility because a recycled row would otherwise
                // keep the previous product's values.
                if (TextUtils.isEmpty(product.getDescription())) {
                    holder.userName.setVisibility(View.VISIBLE);
                    holder.userName.setText("");
                } else {
                    holder.userName.setVisibility(View.VISIBLE);
                    holder.userName.setText(product.getDescription());
                }
                // Visibility depends on the envelope's label, but the text is the product's
                // getThumbUrl value formatted by AppUtils.formatDate with the pattern "dd MMMM
                // yyyy".
                if (TextUtils.isEmpty(entry.getLabel())) {
                    holder.postedOn.setVisibility(View.GONE);
                } else {
                    holder.postedOn.setVisibility(View.VISIBLE);
                    holder.postedOn.setText(AppUtils.formatDate("dd MMMM yyyy", product.getThumbUrl()));
                }
                if (TextUtils.isEmpty(product.getName())) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText("");
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(product.getName());
                }
                String description = product.getLabel();
                if (!TextUtils.isEmpty(description)) {
                    holder.description.setVisibility(View.VISIBLE);
                    // A label of 81 characters is trimmed to 80 with a continue-reading span. A
                    // label of 80 characters or fewer has trim and span set to 0 and is not
                    // spannable, so the full text shows.
                    if (description.length() > 80) {
                        holder.description.setTrimLength(80);
                        holder.description.setSpanLength(ExpandableTextView.CONTINUE_READING_LENGTH);
                        holder.description.setSpannable(true);
                    } else {
                        holder.description.setTrimLength(0);
                        holder.description.setSpanLength(0);
                        holder.description.setSpannable(false);
                    }
                    // Tagging and listening here let onClick toggle expansion and record it on the
                    // product.
                    holder.description.setTag(product);
                    holder.description.setOnClickListener(this);
                    // Restores the expanded state that onClick saved with setVisible, because the
                    // recycled view does not keep it for this product.
                    holder.description.setClicked(product.isVisible());
                    holder.description.setText(description);
                } else {
                    holder.description.setVisibility(View.GONE);
                }


                if (product.getOptions() != null) {
                    if (product.getOptions().size() > 0) {
                        holder.mediaPager.setVisibility(View.VISIBLE);
                        // A new adapter is made on every bind, sharing the image loader and
                        // request queue from VolleySingletonCacheDir.
                        imageAdapter = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), VolleySingletonCacheDir.getInstance(context).getRequestQueue(), 1, inflater, product.getOptions());
                        // Clearing the listener first stops the previous product's listener from
                        // getting the page events caused by setAdapter and setCurrentItem, which
                        // would otherwise overwrite that product's quantity.
                        holder.mediaPager.setOnPageChangeListener(null);
                        holder.mediaPager.setAdapter(imageAdapter);
                        // Reopens the page saved by UserArticlePageListener without animation; for
                        // example, a quantity of 2 shows the third option. The new listener is
                        // attached only after this, so the restore does not write the quantity
                        // again.
                        holder.mediaPager.setCurrentItem(product.getQuantity(), false);
                        holder.mediaPager.setOnPageChangeListener(new UserArticlePageListener(this, holder.mediaPager, product));
                    } else {
                        holder.mediaPager.setVisibility(View.GONE);
                    }
                } else {
                    holder.mediaPager.setVisibility(View.GONE);
                }

                if (product.getHeight() > 0) {
                    holder.viewCount.setVisibility(View.GONE);
                    holder.viewCount.setText("" + product.getHeight());
                } else {
                    holder.viewCount.setVisibility(View.GONE);
                    holder.viewCount.setText("");
                }

                // Both the icon and the count go to onClick, which only shows a short message for
                // each.
                holder.likeIcon.setTag(product);
                holder.likeIcon.setOnClickListener(this);
                holder.likeCount.setTag(product);
                holder.likeCount.setOnClickListener(this);
                // A getDepth value of 5 shows "5"; a value of 0 or less hides the count and clears
                // its text.
                if (product.getDepth() > 0) {
                    holder.likeCount.setVisibility(View.VISIBLE);
                    holder.likeCount.setText("" + product.getDepth());
                } else {
                    holder.likeCount.setVisibility(View.GONE);
                    holder.likeCount.setText("");
                }

                // The add-post and my-post buttons are bound for every product, whatever the host.
                holder.addPostLayout.setTag(product);
                holder.addPostLayout.setOnClickListener(this);
                holder.addPostText.setText(ArticleParser.categoryName(product.getWidth()));
                holder.myPostLayout.setTag(product);
                holder.myPostLayout.setOnClickListener(this);

                // ArticleCallbacks hosts get owner actions, because onClick sends edit, remove and
                // call only to such hosts.
                if (fragment instanceof ArticleCallbacks) {
                    holder.editLayout.setTag(product);
                    holder.editLayout.setOnClickListener(this);
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.removeLayout.setTag(product);
                    holder.removeLayout.setOnClickListener(this);
                    holder.removeLayout.setVisibility(View.VISIBLE);
                    holder.shareLayout.setVisibility(View.GONE);
                    // The call button appears only when getImageUrl is non-empty, because onClick
                    // dials that value.
                    if (TextUtils.isEmpty(product.getImageUrl())) {
                        holder.callLayout.setVisibility(View.GONE);
                    } else {
                        holder.callLayout.setTag(product);
                        holder.callLayout.setOnClickListener(this);
                        holder.callLayout.setVisibility(View.VISIBLE);
                    }
                    holder.statusIcon.setTag(product);
                    holder.statusIcon.setOnClickListener(this);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    // The icon comes from PostParser.statusToIcon applied to getPriority; tapping
                    // it shows the matching status name.
                    holder.statusIcon.setImageResource(PostParser.statusToIcon(product.getPriority()));
                } else {
                    // Other hosts get only share, and every owner view is hidden explicitly so
                    // that recycled rows do not show them.
                    holder.shareLayout.setTag(product);
                    holder.shareLayout.setOnClickListener(this);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                    holder.removeLayout.setVisibility(View.GONE);
                    holder.callLayout.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    @Override
    public void onClick(final View view) {
        // Every view this builder listens to is tagged with its Product in bindView; a click on a
        // view with a null tag, or while the fragment is null, does nothing.
        Product product = (Product) view.getTag();
        if (product != null && fragment != null) {
            // The ids here match the views that bindView registers, and each click runs at most
            // one branch.
            if (view.getId() == R.id.img_Like) {
                AppUtils.showMessage(context, "Like", 0, Gravity.TOP, context.getResources().getDimension(R.dimen.yOffset));
            } else if (view.getId() == R.id.txt_LikeCount) {
                AppUtils.showMessage(context, "Like Count", 0, Gravity.TOP, context.getResources().getDimension(R.dimen.yOffset));
            } else if (view.getId() == R.id.llay_Share) {
                shareArticle(view, product);
            } else if (view.getId() == R.id.llay_adduserpost) {
                // Opens a post screen only when the host is attached to a HomeScreen activity; if
                // the fragment is detached, getActivity returns null and nothing happens.
                if (fragment.getActivity() != null && fragment.getActivity() instanceof HomeScreen) {
                    ((HomeScreen) fragment.getActivity()).openPostScreen(1, product.getWidth());
                }
            } else if (view.getId() == R.id.llay_mypost) {
                if (fragment.getActivity() != null && fragment.getActivity() instanceof HomeScreen) {
                    ((HomeScreen) fragment.getActivity()).openPostScreen(2, 0);
                }
            } else if (view.getId() == R.id.img_Status) {
                AppUtils.showMessage(context, PostParser.statusToString(product.getPriority()) + " Status", 0, Gravity.TOP, context.getResources().getDimension(R.dimen.yOffset));
            } else if (view.getId() == R.id.llay_Edit) {
                if (fragment instanceof ArticleCallbacks) {
                    // Editing gets the shared Volley disk cache together with the product.
                    DiskBasedCache diskBasedCache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
                    AppUtils.editArticle(fragment.getActivity(), diskBasedCache, product);
                }
            } else if (view.getId() == R.id.llay_Remove) {
                // Deletion is handed to the host by product code, and the host's confirmDelete
                // decides what follows.
                if (fragment instanceof ArticleCallbacks) {
                    ((ArticleCallbacks) fragment).confirmDelete(product.getCode());
                }
            } else if (view.getId() == R.id.llay_Call) {
                if (fragment instanceof ArticleCallbacks) {
                    // This is only reachable when getImageUrl is non-empty, since bindView hides
                    // the call button otherwise.
                    AppUtils.callNumber(context, product.getImageUrl() + "");
                }
            } else if (view.getId() == R.id.extxt_Description) {
                // The view toggles itself first, then its new expanded state is stored on the
                // product so that bindView can restore it.
                if (view instanceof ExpandableTextView) {
                    ((ExpandableTextView) view).onClick(view);
                }
                product.setVisible(((ExpandableTextView) view).isExpanded());
            }
        }
    }

    /**
     * Does nothing when the product has no name. The image shared is the option at the quantity
     * index, which is the page last selected in the pager. A product with no options shares no
     * image.
     */
    private void shareArticle(View view, Product product) {
        if (!TextUtils.isEmpty(product.getName())) {
            String subject = "";
            subject += product.getName();
            String message = buildShareText(product);
            Pager image = null;
            if (product.getOptions() != null && product.getOptions().size() > 0) {
                image = product.getOptions().get(product.getQuantity());
            }
            DiskBasedCache diskBasedCache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
            AppUtils.shareContent(context, diskBasedCache, subject, message, image);
        }
    }

    /**
     * Joins the non-empty parts in a fixed order, each starting with line breaks. For a
     * description D, name N and label L, the result is "\n<category> By, D\n\nN\n\nL". Empty parts
     * are skipped, and if all three are empty the result is "".
     */
    private String buildShareText(Product product) {
        String shareText = "";
        if (!TextUtils.isEmpty(product.getDescription())) {
            shareText += "\n" + ArticleParser.categoryName(product.getWidth()) + " By, " + product.getDescription();
        }
        if (!TextUtils.isEmpty(product.getName())) {
            shareText += "\n\n" + product.getName();
        }
        if (!TextUtils.isEmpty(product.getLabel())) {
            shareText += "\n\n" + product.getLabel();
        }
        return shareText;
    }


}
