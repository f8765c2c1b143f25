/*
 * Posted after the subtitle dialog opens; it makes the owner's adapter rebind its rows.
 */
package com.lorsato.club.listing;

class DialogRefresher implements Runnable
{
	final ArticleRowHelper owner;

	DialogRefresher( ArticleRowHelper owner )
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
