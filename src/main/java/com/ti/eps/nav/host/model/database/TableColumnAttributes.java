package com.ti.eps.nav.host.model.database;

/**
 * Title, width and alignment of one column of the SQL console's result table.
 */
public class TableColumnAttributes {

	public String title;
	public int width;
	public int align;

	/**
	 * No checks: any title, width or align value is kept as given.
	 */
	public TableColumnAttributes(String title, int width, int align) {
		this.title = title;
		this.width = width;
		this.align = align;
	}
}
