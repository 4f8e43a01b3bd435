/*
 * Package-private holder that keeps a single View reference, in the field ivPic.
 */
package com.valleren.industry2010.anything.adapter;

import android.view.View;

class ViewHolder {
	View ivPic;

}
