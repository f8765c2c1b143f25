/*
 * Runnable that tells a SubArticleView's adapter its data changed; it is posted after opening a
 * post's source pins it.
 */
package com.lorsato.club.listing;

class ArticleUrlNotifyRunnable implements Runnable 
{
final SubArticleView owner;
    
     ArticleUrlNotifyRunnable(SubArticleView owner)
       {
         this.owner = owner;
       }
        
     @Override
     public void run()
       {
         owner.adapter.notifyDataSetChanged() ; 
       }
}
