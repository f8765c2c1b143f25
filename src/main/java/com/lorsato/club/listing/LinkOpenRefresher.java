/*
 * Posted after a source link opens; it makes the owner's adapter rebind rows so pinned icons
 * update.
 */
package com.lorsato.club.listing;

class LinkOpenRefresher implements Runnable
{
	final ArticleRowHelper owner;

	LinkOpenRefresher( ArticleRowHelper owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.adapter.notifyDataSetChanged();
	}
}
