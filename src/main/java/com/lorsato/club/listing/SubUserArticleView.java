/*
 * Builds and binds list rows whose Envelope carries a Product, using the view-holder pattern:
 * getView inflates the row layout once, caches its child views in a SubUserArticleHolder stored as
 * the row's tag, then on each call fills text, the media pager and the action buttons from the
 * current Product. The same instance is the click listener for every tappable child, and each
 * child carries its Product as its tag, so onClick reads the tag back and dispatches on the view
 * id. The host fragment picks the button set: if it implements ArticleCallbacks the row shows
 * edit, remove, call and status controls, otherwise only share. The pager's selected slide is
 * written into the product's quantity by ArticlePageListener and read back both when a row is
 * rebound and when the article is shared.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

public final class SubUserArticleView implements View.OnClickListener {

    private Context context = null;
    private BaseAdapter adapter = null;
    /**
     * Replaced on every bind that has media, so it only ever refers to the adapter of the most
     * recently bound row.
     */
    private MediaPagerAdapter mediaAdapter = null;
    /**
     * When null, getView leaves the action buttons as the layout or an earlier bind left them, and
     * onClick ignores every click.
     */
    private Fragment fragment = null;

    public SubUserArticleView(Context context, Fragment fragment, BaseAdapter adapter) {
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * Appends each non-empty part behind its own newlines and skips empty ones; e.g. description
     * "Ann", name "Tea" and an empty label give "\n<category> By, Ann\n\nTea", where the category
     * name comes from the product's width. All three empty gives "".
     */
    private String buildShareText(Product item) {
        String shareText = "";
        if (!TextUtils.isEmpty(item.getDescription()))
            shareText = shareText + "\n" + ArticleParser.categoryName(item.getWidth()) + " By, " + item.getDescription();

        if (!TextUtils.isEmpty(item.getName()))
            shareText = shareText + "\n\n" + item.getName();
        if (!TextUtils.isEmpty(item.getLabel()))
            shareText = shareText + "\n\n" + item.getLabel();
        return shareText;
    }

    private void shareArticle(View view, Product item) {
        // Nothing is shared when the product has no name, since the name is the subject.
        if (!TextUtils.isEmpty(item.getName())) {
            String subject = "" + item.getName();
            String message = buildShareText(item);

            Pager pager = null;
            if (item.getOptions() != null && item.getOptions().size() > 0) {
                // The quantity holds the slide last selected in this row's pager, so the shared
                // media is the one on screen; it must be a valid index into the options, and the
                // element must be a Pager for the cast to succeed.
                pager = (Pager) item.getOptions().get(item.getQuantity());
            }

            // null is passed as the pager when the product has no options.
            DiskBasedCache cache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
            AppUtils.shareContent(context, cache, subject, message, pager);

        }
    }


    /**
     * A non-null itemView must have been created by this method, because its tag is cast to
     * SubUserArticleHolder on reuse.
     */
    public synchronized View getView(LayoutInflater li, View itemView, ViewGroup parent, Envelope envelope) {
        SubUserArticleHolder holder = null;
        if (itemView == null) {
            // attachToRoot is false because the list itself adds the returned view to the parent.
            itemView = li.inflate(R.layout.xsubuserarticleitem_row, parent, false);
            holder = new SubUserArticleHolder(this);

            // Category Fields
            holder.categoryNameText = (TextView) itemView.findViewById(R.id.txt_CategoryName);
            // Typefaces are set only when the row is first inflated; a reused row keeps them, so
            // binding below only touches content and visibility.
            holder.categoryNameText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // Username Fields
            holder.userNameText = (TextView) itemView.findViewById(R.id.txt_UserName);
            holder.userNameText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // PostedOn Fields
            holder.postedOnText = (TextView) itemView.findViewById(R.id.txt_PostedOn);
            holder.postedOnText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // Title Fields
            holder.titleText = (TextView) itemView.findViewById(R.id.txt_Title);
            holder.titleText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // Description Fields
            holder.descriptionText = (TextView) itemView.findViewById(R.id.txt_Description);
            holder.descriptionText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));

            // Media Pager
            holder.mediaPager = (ViewPagerIntercept) itemView.findViewById(R.id.viewpager_media);
            // Keeps up to three pages on each side of the current one alive, and turning off
            // clipping lets pages draw beyond the pager's own bounds.
            holder.mediaPager.setOffscreenPageLimit(3);
            holder.mediaPager.setClipChildren(false);

            // View count
            holder.viewCountText = (TextView) itemView.findViewById(R.id.txt_ViewCount);
            holder.viewCountText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // Like Fields
            holder.likeContainer = (LinearLayout) itemView.findViewById(R.id.llay_likecontainer);
            holder.likeIcon = (ImageView) itemView.findViewById(R.id.img_Like);
            holder.likeCountText = (TextView) itemView.findViewById(R.id.txt_LikeCount);
            holder.likeCountText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            // Service Buttons
            holder.editButton = (LinearLayout) itemView.findViewById(R.id.llay_Edit);
            holder.removeButton = (LinearLayout) itemView.findViewById(R.id.llay_Remove);
            holder.shareButton = (LinearLayout) itemView.findViewById(R.id.llay_Share);
            holder.callButton = (LinearLayout) itemView.findViewById(R.id.llay_Call);

            holder.editLabel = (TextView) itemView.findViewById(R.id.txt_Edit);
            holder.editLabel.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.removeLabel = (TextView) itemView.findViewById(R.id.txt_Remove);
            holder.removeLabel.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.shareLabel = (TextView) itemView.findViewById(R.id.txt_Share);
            holder.shareLabel.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.callLabel = (TextView) itemView.findViewById(R.id.txt_Call);
            holder.callLabel.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));

            // Status
            holder.statusIcon = (ImageView) itemView.findViewById(R.id.img_Status);

            // The tag is what lets the reuse branch recover the holder without repeating the
            // findViewById calls.
            itemView.setTag(holder);
        }
        else {
            holder = (SubUserArticleHolder) itemView.getTag();
        }

        // With a null envelope or payload the view is returned with whatever content it held from
        // its previous bind.
        if (envelope != null && holder != null) {
            Product item = (Product) envelope.getPayload();
            if (item != null) {

                // Set Title for Category
                holder.categoryNameText.setCompoundDrawablesWithIntrinsicBounds(ArticleParser.categoryIcon(item.getWidth()), 0, 0, 0);
                holder.categoryNameText.setText(ArticleParser.categoryName(item.getWidth()));

                // Set Title for Username
                if (!TextUtils.isEmpty(item.getDescription())) {
                    holder.userNameText.setVisibility(View.VISIBLE);
                    holder.userNameText.setText(item.getDescription());
                }
                else {
                    // The text is cleared rather than hidden so a recycled row never shows the
                    // previous product's user.
                    holder.userNameText.setVisibility(View.VISIBLE);
                    holder.userNameText.setText("");
                }


                // Set Title for PostedOn
                if (!TextUtils.isEmpty(envelope.getLabel())) {
                    // Visibility is decided by the envelope's label, but the text shown is the
                    // product's thumb URL value formatted as a "dd MMMM yyyy" date.
                    holder.postedOnText.setVisibility(View.VISIBLE);
                    holder.postedOnText.setText(AppUtils.formatDate("dd MMMM yyyy", item.getThumbUrl()));
                }
                else {
                    // INVISIBLE keeps the space in the layout, so rows with and without a date
                    // line up.
                    holder.postedOnText.setVisibility(View.INVISIBLE);
                }


                // Set Title
                if (!TextUtils.isEmpty(item.getName())) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(item.getName());
                }
                else {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText("");
                }

                // Set Description
                if (!TextUtils.isEmpty(item.getLabel())) {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.descriptionText.setText(item.getLabel());

                    // The description view carries the product so a tap can open the full text in
                    // a dialog.
                    holder.descriptionText.setTag(item);
                    holder.descriptionText.setOnClickListener(this);
                }
                else {
                    holder.descriptionText.setVisibility(View.INVISIBLE);
                }


                // Load MediaUrl Slider
                if (item.getOptions() != null) {
                    if (item.getOptions().size() > 0) { // Slider Images

                        holder.mediaPager.setVisibility(View.VISIBLE);
                        mediaAdapter = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), VolleySingletonCacheDir.getInstance(context).getRequestQueue(), 6, li, item.getOptions());
                        // Removing the listener first matters on recycled rows: otherwise
                        // setAdapter and setCurrentItem would report page changes to the listener
                        // of the previously bound product and overwrite its saved slide.
                        holder.mediaPager.setOnPageChangeListener(null);
                        holder.mediaPager.setAdapter(mediaAdapter);
                        // Restores the saved slide without animation; a product that was never
                        // swiped starts at its current quantity.
                        holder.mediaPager.setCurrentItem(item.getQuantity(), false);
                        // Attached only after positioning, so only later swipes update this
                        // product's quantity.
                        holder.mediaPager.setOnPageChangeListener(new ArticlePageListener(this, holder.mediaPager, item));

                    }
                    else {
                        holder.mediaPager.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    holder.mediaPager.setVisibility(View.INVISIBLE);
                }


                // Set View Count
                if (item.getHeight() > 0) {
                    holder.viewCountText.setVisibility(View.GONE);
                    holder.viewCountText.setText("" + item.getHeight());
                }
                else {
                    holder.viewCountText.setVisibility(View.GONE);
                    holder.viewCountText.setText("");
                }

                // Set Like Count
                holder.likeIcon.setTag(item);
                holder.likeIcon.setOnClickListener(this);

                holder.likeCountText.setTag(item);
                holder.likeCountText.setOnClickListener(this);
                // A like count of zero or less hides the count entirely, since GONE also removes
                // its space.
                if (item.getDepth() > 0) {
                    holder.likeCountText.setVisibility(View.VISIBLE);
                    holder.likeCountText.setText("" + item.getDepth());
                }
                else {
                    holder.likeCountText.setVisibility(View.GONE);
                    holder.likeCountText.setText("");
                }


                if (fragment != null) {
                    // Owner mode: the fragment can handle edits and deletes, so those controls get
                    // the product and this listener.
                    if (fragment instanceof ArticleCallbacks) {

                        holder.editButton.setTag(item);
                        holder.editButton.setOnClickListener(this);
                        holder.editButton.setVisibility(View.VISIBLE);

                        holder.removeButton.setTag(item);
                        holder.removeButton.setOnClickListener(this);
                        holder.removeButton.setVisibility(View.VISIBLE);

                        // Share is offered only outside owner mode.
                        holder.shareButton.setVisibility(View.GONE);

                        // The call button needs a non-empty image URL value, which is the same
                        // value onClick passes to makeCall as the number.
                        if (TextUtils.isEmpty(item.getImageUrl())) {
                            holder.callButton.setVisibility(View.GONE); // Call Button
                        }
                        else {
                            holder.callButton.setTag(item);
                            holder.callButton.setOnClickListener(this);
                            holder.callButton.setVisibility(View.VISIBLE);
                        }

                        // Service Status Button
                        holder.statusIcon.setTag(item);
                        holder.statusIcon.setOnClickListener(this);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        // The status icon is chosen from the product's priority.
                        holder.statusIcon.setImageResource(PostParser.statusToIcon(item.getPriority()));
                    }
                    else {
                        // Outside owner mode every owner control is hidden, so a row recycled from
                        // owner mode never keeps them visible.
                        holder.shareButton.setTag(item);
                        holder.shareButton.setOnClickListener(this);
                        holder.shareButton.setVisibility(View.VISIBLE);

                        holder.editButton.setVisibility(View.GONE);
                        holder.removeButton.setVisibility(View.GONE);
                        holder.callButton.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                    }
                }

            }
        }

        return itemView;
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        // Every view that registers this listener has a Product as its tag, so the cast holds; a
        // null tag or missing fragment ends the click here.
        Product item = (Product)v.getTag();
        if (item != null && fragment != null) {

            if (v.getId() == R.id.img_Like) {

                // The toast is offset by the yOffset dimension from resources.
                AppUtils.showToast(context, "Like", 0, 48, context.getResources().getDimension(R.dimen.yOffset));

            }
            else if (v.getId() == R.id.txt_LikeCount) {

                AppUtils.showToast(context, "Like Count", 0, 48, context.getResources().getDimension(R.dimen.yOffset));

            }
            else if (v.getId() == R.id.llay_Share) {

                shareArticle(v, item);

            }
            else if (v.getId() == R.id.llay_Edit) {

                // Edit, remove and call re-check the fragment type, so a view still carrying this
                // listener from an earlier bind cannot act without a fragment that supports them.
                if (fragment instanceof ArticleCallbacks) {
                    DiskBasedCache cache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
                    AppUtils.openEditor(fragment.getActivity(), cache, item);
                }
            }
            else if (v.getId() == R.id.llay_Remove) {

                // Deletion is left to the fragment, which receives only the product's code.
                if (fragment instanceof ArticleCallbacks) {
                    ((ArticleCallbacks)fragment).confirmDelete(item.getCode());
                }
            }
            else if (v.getId() == R.id.llay_Call) {

                if (fragment instanceof ArticleCallbacks) {
                    AppUtils.makeCall(context, "" + item.getImageUrl());
                }
            }
            else if (v.getId() == R.id.img_Status) {

                // The toast text is the product's priority mapped to a status name plus " Status".
                AppUtils.showToast(context, PostParser.statusToString(item.getPriority()) + " Status", 0, 48, context.getResources().getDimension(R.dimen.yOffset));
            }
            else if (v.getId() == R.id.txt_Description) {

                // The label is checked again because it may be empty by the time of the tap.
                if (!TextUtils.isEmpty(item.getLabel())) {
                    MessageDialog posDialog = new MessageDialog(context);
                    posDialog.show(ArticleParser.categoryIcon(item.getWidth()), "" + item.getName(), "" + item.getLabel(), true, "OK", false, "Cancel", false, null, null);
                    posDialog.show();
                }
            }
        }
    }
}
