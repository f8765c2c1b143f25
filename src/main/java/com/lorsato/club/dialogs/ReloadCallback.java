/*
 * On the positive answer of a DialogCallback dialog, calls owner.deleteArticle with the position
 * captured at construction; negative answers and dismissals do nothing.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.utility.DialogCallback;

class ReloadCallback implements DialogCallback {

	final ArticleCallbacks	owner;
	private final int				position;

	ReloadCallback(final ArticleCallbacks owner, final int pos) {
		this.owner = owner;
		this.position = pos;
	}

	@Override
	public void onNegative(Object dialog) {
	}

	@Override
	public void onPositive(final boolean isReturn, Object dialog) {
		owner.deleteArticle(this.position);
	}

	@Override
	public void onDismissed(boolean isReturn, Object dialog) {
	}
}
