package com.lorsato.club.listing;

class LinkOpenRefresher implements Runnable
{
	final ArticleRowHelper owner;

	LinkOpenRefresher( ArticleRowHelper p1 )
	{
		super();
		this.owner = p1;
	}

	@Override
	public void run()
	{
		// Redraws the list so the opened row shows its read icon.
		owner.adapter.notifyDataSetChanged();
	}
}
