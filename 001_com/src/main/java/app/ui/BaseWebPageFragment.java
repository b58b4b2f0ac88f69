/*
 * Adds no members of its own and only gives SimpleWebFragment a separate type.
 */
package app.ui;

import app.mvp.SimpleWebFragment;

public class BaseWebPageFragment extends SimpleWebFragment {

}
