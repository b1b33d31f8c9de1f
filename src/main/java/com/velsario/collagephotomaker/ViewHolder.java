/*
 * Plain holder that carries a single ImageView reference and has no behaviour.
 */
package com.velsario.collagephotomaker;

import android.widget.ImageView;

class ViewHolder{
	ImageView image;
}
