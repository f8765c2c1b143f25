/*
 * Runnable that tells a SubArticleView's adapter its data changed; it is posted after a subtitle
 * dialog pins a post.
 */
package com.lorsato.club.listing;

class ArticleEmailNotifyRunnable implements Runnable 
{
final SubArticleView owner;
    
     ArticleEmailNotifyRunnable(SubArticleView owner)
       {
         this.owner = owner;
       }
        
     @Override
     public void run()
       {
         owner.adapter.notifyDataSetChanged() ; 
       }
}
