/*
 * Paged screen contract adding no members beyond PagedView.
 */
package app.mvp.list;

import app.mvp.base.PagedView;

public interface PageView extends PagedView {
}
