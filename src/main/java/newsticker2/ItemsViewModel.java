/*
 * ViewModel holding a public, mutable list of NewsTickerChannel objects that starts empty rather
 * than null.
 */
package newsticker2;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import newsticker.NewsTickerChannel;

public final class ItemsViewModel extends ViewModel {

    public List<NewsTickerChannel> items = new ArrayList<>();
}
