/*
 * Binds list rows for ad entries, each an Envelope whose payload is a Place, and handles taps on
 * the row's views. bindView inflates or reuses a row, keeps its views in a SubAdViewHolder, and
 * fills the title, description and a swipeable photo pager. It also tags the location, share,
 * contact and description views with the data that onClick later reads back. Contact options are
 * built per row as Message2 entries: a single option runs at once, while several open a dialog
 * through ContactOptionAdapter and ContactOptionClickListener. The Place's rating field holds the
 * selected photo index, written by SubAdPageListener and read when rebinding and sharing.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Place;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public final class SubAdView implements View.OnClickListener
{
     @SuppressWarnings("unused")
     private Fragment fragment = null;

     /**
      * Used for resources, dialogs and starting activities. onClick casts it to Activity to post
      * adapter refreshes, so it must be an Activity whenever a description is tapped.
      */
     Context context = null;
     /**
      * Package-visible so AdNotifyRunnable can call notifyDataSetChanged on it; when null,
      * description taps skip the refresh.
      */
     BaseAdapter adapter = null;
     /**
      * Replaced on every bind of an item with photos, so it only holds the adapter of the last
      * such row bound.
      */
     private MediaPagerAdapter mediaAdapter = null;

     public SubAdView(Context context, Fragment fragment, BaseAdapter adapter)
       {
         super();
         this.context = context;
         this.fragment = fragment;
         this.adapter = adapter;
       }
     
     /**
      * Shares only when the item has a name. The text comes from buildDetailText, and the image is
      * the photo at the last selected pager index, or none when there are no photos.
      */
     private void share(View layout, Place item)
       {
         if (!TextUtils.isEmpty(item.getName()))
           {
             String title = "" + item.getName() ;
             String message = buildDetailText(item) ; 
             
             Pager media = null;
             
             if (item.getPhotos() != null && item.getPhotos().size() > 0)
               {
                 // rating is an index into getPhotos() kept by SubAdPageListener; after swiping to
                 // the third photo it is 2, so that photo is shared.
                 media = (Pager) item.getPhotos().get(item.getRating());
               }
              
             DiskBasedCache diskCache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
             
             AppUtils.shareWithImage(context, diskCache, title, message, media);
           }
       }
     
     /**
      * Does nothing when either coordinate is -1, the value treated here as having no location;
      * bindView hides the location icon on the same test.
      */
     private void openMap(Place item)
       {
         if (item.getLatitude() != -1 && item.getLongitude() != -1)
           {
             String position = new StringBuilder(String.valueOf(item.getLatitude())).append(",").append(item.getLongitude()).toString();

             String message =  buildShareText(item) ; 
             
             // With lat 12.5, lon 77.6 and share text "Cafe\nMain St" this gives
             // "geo:0,0?q=12.5,77.6(...)" with the text URI-encoded inside the parentheses. The q
             // query places the pin and the text in parentheses labels it.
             String geoUri = String.format("geo:0,0?q=%s(%s)", position, Uri.encode(message)) ; 
             
             // An ACTION_VIEW intent on a geo URI can be handled by any installed map app.
             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));

             Intent chooser = (Intent) intent.clone();
             
             AppUtils.startChooser(context, intent, chooser, "Do Action");
           }
       }
     
     /**
      * count is how many of phone, email and url are true, as tallied in bindView. With none, the
      * icon is removed from the layout (GONE). With one, the icon shows that action's own image,
      * set inside setupContactButton. With two or three, it shows the generic contact image.
      * Example: phone and website present give count 2, so ic_contact_action is shown and a tap
      * opens the choice dialog.
      */
     private final void setupContactIcons(Place item, ImageView actionIndicator, int count, boolean phone, boolean email, boolean url)
       {
         if (count > 0)
           {
             actionIndicator.setVisibility(View.VISIBLE);
             
             if (count == 1)
               {
                 setupContactButton(item, actionIndicator, true, phone, email, url) ;
               }
             else
               {
                 actionIndicator.setImageResource(R.drawable.ic_contact_action);
                 
                 setupContactButton(item, actionIndicator, false, phone, email, url) ;
               }
           }
         else
           {
             actionIndicator.setVisibility(View.GONE);
           }  
       }
     
     /**
      * Builds the option list in fixed order: phone, email, website. Each Message2 stores a
      * drawable id as code, a label as name, an action kind (1, 2 or 3) as count, and the Place as
      * extra; handleContactAction reads these back. setupContactIcons passes staticDraw true only
      * when a single flag is set, so only one setImageResource call runs and it picks that
      * action's icon.
      */
     private void setupContactButton(Place item, ImageView actionIndicator, boolean staticDraw, boolean phone, boolean email, boolean url)
     {
       ArrayList<Message2> options = new ArrayList<Message2>() ; 
       
       if (phone == true)
         {  
           Message2 option = new Message2() ; 
           option.setCode(R.drawable.ic_phonecall_normal);
           option.setName("Phone") ;
           option.setCount(1) ; 
           option.setExtra(item) ; 
           options.add(option) ; 
           
           if (staticDraw == true)
             { 
               actionIndicator.setImageResource(R.drawable.ic_phonecall);  
             }
         }
       if (email == true)
         {
           Message2 option = new Message2() ; 
           option.setCode(R.drawable.ic_email_normal);
           option.setName("Email") ;
           option.setCount(2) ; 
           option.setExtra(item) ; 
           options.add(option) ; 
           
           if (staticDraw == true)
             { 
               actionIndicator.setImageResource(R.drawable.ic_email);  
             }
         }
       if (url == true)
         {
           Message2 option = new Message2() ; 
           option.setCode(R.drawable.ic_url_normal);
           option.setName("Website") ;
           option.setCount(3) ; 
           option.setExtra(item) ; 
           options.add(option) ; 
           
           if (staticDraw == true)
             { 
               actionIndicator.setImageResource(R.drawable.ic_url);  
             }
         }
       
       // Tag and listener are set again on every bind that has contacts, so a recycled row does
       // not keep the options of the Place it showed before; onClick reads the list back from the
       // tag.
       actionIndicator.setOnClickListener(this);
       actionIndicator.setTag(options) ; 
     }
          
     /**
      * Reached directly when there is a single option, or through ContactOptionClickListener for a
      * dialog pick. Options without a Place, and kinds other than 1 to 3, do nothing.
      */
     void handleContactAction(Message2 option)
       {
         if (option != null)
           {
             Place item = (Place) option.getExtra() ; 
           
             if (item != null)
               {
                 // 1 = phone, 2 = email, 3 = website
                 switch (option.getCount())
                   {
                     case 1:
                       // The number is read from getImageUrl, the same field bindView tests before
                       // offering the phone option.
                       AppUtils.dialNumber(context, item.getImageUrl());
                       break; 
                       
                     case 2:
                       // The address comes from getIconUrl. The subject is "Regarding " plus the
                       // name, e.g. "Regarding Cafe", and the body is "Hi,".
                       AppUtils.composeEmail(context, "" + item.getIconUrl(),"Regarding " + item.getName(), "Hi,", null);
                       break; 
             
                     case 3:
                       // An empty link leaves nothing to open, so no intent is started.
                       if (!TextUtils.isEmpty(item.getLinkUrl()))
                         {
                           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + item.getLinkUrl()));

                           Intent chooser = (Intent) intent.clone();
             
                           AppUtils.startChooser(context, intent, chooser, "Do Action");
                         }
                       break;
                   }
               } 
           }
       }
     
     /**
      * Joins name and address, leaving out whichever is empty; the newline follows the name only
      * when there is a name. Name "Cafe" alone gives "Cafe\n", address "Main St" alone gives "Main
      * St", and neither gives "". The result is used as the map pin label.
      */
     private String buildShareText(Place item)
       {
         String value = "" ;
         
         if (!TextUtils.isEmpty(item.getName()))
           {
             value += item.getName()+"\n";
           }
         
         if (!TextUtils.isEmpty(item.getAddress()))
           {
             value += item.getAddress();
           }
         
         return value ; 
       }
     
     /**
      * Builds the share body from every non-empty field, separated by blank lines, in this order:
      * name (after one leading newline), description, color, "Location : " address, a Google Maps
      * link, "EmailId : ", "PhoneNo : " and "WebSite : ". Name "Cafe" plus address "Main St" alone
      * give "\nCafe\n\nLocation : Main St".
      */
     private String buildDetailText(Place item) 
       {
         String value = "";

         if (!TextUtils.isEmpty(item.getName()))
           {
             value += "" + "\n" ;
             value += item.getName() ;
           }
         
         if (!TextUtils.isEmpty(item.getDescription()))
           {
             value += "\n\n" + item.getDescription();
           }
         
         if (!TextUtils.isEmpty(item.getColor()))
           {
             value += "\n\n" + item.getColor();
           }
         
         if (!TextUtils.isEmpty(item.getAddress()))
           {
             value += "\n\nLocation : " + item.getAddress();
           }

         if (item.getLatitude() != -1 && item.getLongitude() != -1)
           {
             // Coordinates 12.5 and 77.6 are formatted through %s as "12.5" and "77.6", giving a
             // maps query of q=12.5,77.6.
             String address = String.format("http://maps.google.com/?q=%s,%s", item.getLatitude(), item.getLongitude());

             value += "\n\n" + address;
           }

         if (!TextUtils.isEmpty(item.getIconUrl()))
           {
             value += "\n\nEmailId : " + item.getIconUrl();
           }
         
         if (!TextUtils.isEmpty(item.getImageUrl()))
           {
             value += "\n\nPhoneNo : " + item.getImageUrl();
           }
         
         if (!TextUtils.isEmpty(item.getLinkUrl()))
           {
             value += "\n\nWebSite : " + item.getLinkUrl();
           }
         
         return value;
       }

     /**
      * A null layout inflates a new row and stores a fresh SubAdViewHolder as its tag. Otherwise
      * the holder is read back from the tag, so any layout passed in must have come from this
      * method. When data, the holder or the payload is null, the row is returned unchanged.
      */
     public synchronized View bindView(LayoutInflater inflater, View layout, ViewGroup baseView, Envelope data)
       {
         SubAdViewHolder holder = null;
           
       if (layout == null)
         {
           layout = inflater.inflate(R.layout.xsubaditem_row, baseView, false);

           holder = new SubAdViewHolder(this);
             
           holder.titleView = (TextView) layout.findViewById(R.id.txt_Title);
           holder.titleView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
             
           holder.descriptionView = (TextView) layout.findViewById(R.id.txt_Description);
           holder.descriptionView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
             
           holder.mediaPager = (ViewPagerIntercept) layout.findViewById(R.id.viewpager_media);
           // Keeps up to three pages on each side of the current one alive instead of recreating
           // them while swiping.
           holder.mediaPager.setOffscreenPageLimit(3);
           holder.mediaPager.setClipChildren(false);
             
           holder.actionView = (ImageView) layout.findViewById(R.id.img_bookingticket);
           holder.locationView = (ImageView) layout.findViewById(R.id.img_Location);
           holder.shareView = (ImageView) layout.findViewById(R.id.img_Share);
             
           layout.setTag(holder);
         } 
       else 
         {
           holder = (SubAdViewHolder) layout.getTag();
         }
               
       if (data != null)
         {
           if (holder != null)
             {
               Place item = (Place) data.getPayload();

               if (item != null)
                 {
                   // An empty name still shows the title view but blanks it, so a recycled row
                   // does not keep the previous item's title.
                   if (TextUtils.isEmpty(item.getName()))
                     {
                       holder.titleView.setVisibility(View.VISIBLE);
                       holder.titleView.setText("");
                     } 
                   else 
                     {
                       holder.titleView.setVisibility(View.VISIBLE);
                       holder.titleView.setText(item.getName());
                     }

                   if (!TextUtils.isEmpty(item.getDescription()))
                     {
                       holder.descriptionView.setVisibility(View.VISIBLE);
                       holder.descriptionView.setText(item.getDescription());
                       
                       // The item travels in the tag to onClick, which shows the full description
                       // and marks it read.
                       holder.descriptionView.setTag(item);
                       holder.descriptionView.setOnClickListener(this) ; 
                       
                       // featured serves as the read flag: onClick sets it when the description
                       // dialog opens, and the next bind switches this icon from ic_unread to
                       // ic_read.
                       if (item.isFeatured() == true)
                         {
                           holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_read, 0);
                         }
                       else
                         {
                           holder.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unread, 0);
                         }
                       
                     }
                   else
                     {
                       // INVISIBLE rather than GONE keeps the description's space in the layout
                       // when there is no text.
                       holder.descriptionView.setVisibility(View.INVISIBLE);
                     }
                    
                   if (item.getPhotos() != null) 
                     {
                       if (item.getPhotos().size() > 0) 
                         {
                           holder.mediaPager.setVisibility(View.VISIBLE);

                           // A fresh adapter over this item's photo list is built on every bind,
                           // so a recycled pager does not show the previous item's pictures.
                           mediaAdapter  = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), 
                                                                          VolleySingletonCacheDir.getInstance(context).getRequestQueue(), 1, inflater, item.getPhotos());
                           holder.mediaPager.setAdapter(mediaAdapter);
                           // The listener is attached before jumping to the saved rating, so the
                           // pager reopens, without animation, on the photo last selected for this
                           // item.
                           holder.mediaPager.setOnPageChangeListener(new SubAdPageListener(this,holder.mediaPager,item));
                           holder.mediaPager.setCurrentItem(item.getRating(), false);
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
                   
                   // Same -1 test as openMap, so the location icon only appears when a map can be
                   // opened.
                   if (item.getLatitude() != -1 && item.getLongitude() != -1)
                     {
                       holder.locationView.setVisibility(View.VISIBLE);
                 
                       holder.locationView.setTag(item); 
                       holder.locationView.setOnClickListener(this); 
                     }
                   else
                     {
                       holder.locationView.setVisibility(View.GONE);
                     }
                 
                   // Counts the contact fields present; e.g. a phone and an email give count 2,
                   // with both of those flags true.
                   int count = 0 ; 
                 
                   boolean phone = false ; 
                   if (!TextUtils.isEmpty(item.getImageUrl()))
                     {
                       phone = true ; 
                       count++ ; 
                     }
                 
                   boolean email = false ; 
                   if (!TextUtils.isEmpty(item.getIconUrl()))
                     {
                       email = true ; 
                       count++ ; 
                     }
                 
                   boolean url = false ;
                   if (!TextUtils.isEmpty(item.getLinkUrl()))
                     {
                       url = true ; 
                       count++ ; 
                     }
                 
                   setupContactIcons(item, holder.actionView, count, phone, email, url);
                 
                   // The share icon carries the current item so onClick can build the share text
                   // from it.
                   holder.shareView.setTag(item); 
                   holder.shareView.setOnClickListener(this);  
                 }
             }
         }
       
       return layout;
     }
     
     /**
      * The contact icon's tag is its Message2 option list, while the location, share and
      * description views carry the Place. Dispatch is by view id.
      */
     @Override
     public void onClick(View view)
       {
         if (view.getId() == R.id.img_bookingticket)
           {
             ArrayList<Message2> options = (ArrayList<Message2>) view.getTag();

             if (options != null)
               {
                 ContactOptionAdapter optionAdapter = new ContactOptionAdapter(this, context, options);

                 // A single option runs straight away with no dialog. Otherwise a dialog lists the
                 // options, and its click listener maps the tapped row back into the same list.
                 if (options.size() > 0 && options.size() == 1)
                   {
                     handleContactAction(options.get(0));
                   }
                 else
                   {
                     new AlertDialog.Builder(context)
                       .setTitle(FontUtils.buildStyledText(context,"Select Option", "Roboto_Medium.ttf"))
                           .setAdapter(optionAdapter,new ContactOptionClickListener(this,options)).show();
                   }
               }
           }
         else
           {
             Place item = (Place) view.getTag();
  
             if (item != null)
               {
                 if (view.getId() == R.id.img_Location)
                   {
                     openMap(item);
                   }
                 else if (view.getId() == R.id.img_Share)
                   {
                     share(view,item);
                   }
                 else if (view.getId() == R.id.txt_Description)
                   {
                     if (!TextUtils.isEmpty(item.getDescription()))
                       {
                         MessageDialog dialog = new MessageDialog(context);
                         dialog.show(R.drawable.ic_emailid_normal,"" + item.getName(),""+item.getDescription(),true, "OK",false, "Cancel",false, null, null);
                         dialog.show();
                         
                         // Marks the description as read; the refresh below redraws the rows so
                         // its icon becomes ic_read.
                         item.setFeatured(true) ; 
                         
                         // The refresh is posted through runOnUiThread, which needs context to be
                         // an Activity.
                         if (adapter != null)
                           {
                             ((Activity)context).runOnUiThread(new AdNotifyRunnable(this)) ; 
                           }
                       }
                   }
               }
           }
       }
}
