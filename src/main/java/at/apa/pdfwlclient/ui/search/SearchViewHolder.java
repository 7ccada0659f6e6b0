/*
 * Shows one search result in a RecyclerView card. bind copies the issue title, header, date and
 * lead into the views, shows or hides the status icon, and routes card clicks to the
 * SearchCallback given at construction. It then asks that callback for the search mode to decide
 * how to highlight hits. Archive text carries its hits inside <hl> tags, which
 * buildHighlightedText strips and colours. In other modes highlightMatch marks the first
 * case-insensitive occurrence of the query.
 */
package at.apa.pdfwlclient.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.data.model.SearchResult;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.search_cardview)
    CardView mCardView;

    @BindView(R.id.search_mutationname)
    TextView tvMutationName;

    @BindView(R.id.search_header)
    TextView tvHeader;

    @BindView(R.id.search_date)
    TextView tvDate;

    @BindView(R.id.search_lead)
    TextView tvLead;

    @BindView(R.id.search_statusicon)
    ImageView ivStatusIcon;

    /**
     * Supplies click handling plus the mode and query that drive highlighting; every bind calls
     * it, so it must not be null.
     */
    private SearchCallback listener;

    public SearchViewHolder (View view, SearchCallback listener) {
        super(view);
        ButterKnife.bind(this, view);
        this.listener = listener;
    }

    private void openResult(SearchResult result, View v) {
        listener.onSearchResultClicked(result);
    }

    private void highlightMatches(TextView textViewLead, TextView textViewHeader, SearchResult searchResult) {
        String textLead = searchResult.getSearchText();
        String textHeader = searchResult.getSearchHeader();

        if (listener.getSearchMode() == BaseActivity.ViewMode.ARCHIVE) {
            // Archive results mark their hits with <hl>...</hl> tags
            Pattern archivePattern = Pattern.compile("<hl>.*?</hl>", Pattern.CASE_INSENSITIVE);

            // The plain setText covers empty or null text, which skips highlighting and would
            // otherwise leave earlier content in place.
            textViewLead.setText(textLead);
            if (!TextUtils.isEmpty(textLead))
                textViewLead.setText(buildHighlightedText(textViewLead.getContext(), textLead, archivePattern));

            textViewHeader.setText(textHeader);
            if (!TextUtils.isEmpty(textHeader))
                textViewHeader.setText(buildHighlightedText(textViewHeader.getContext(), textHeader, archivePattern));
        } else {
            // The query is quoted before compiling, so characters such as "(" or "*" are
            // matched as literal text, not regex syntax.
            Pattern searchPattern = Pattern.compile(Pattern.quote(listener.getSearchQuery()), Pattern.CASE_INSENSITIVE);

            textViewLead.setText(textLead);
            if (!TextUtils.isEmpty(textLead))
                highlightMatch(textViewLead, textLead, searchPattern);

            textViewHeader.setText(textHeader);
            if (!TextUtils.isEmpty(textHeader))
                highlightMatch(textViewHeader, textHeader, searchPattern);
        }
    }

    public void bind(final SearchResult searchResult, final int pos) {
        tvMutationName.setText(searchResult.getIssueTitle());
        tvHeader.setText(searchResult.getSearchHeader());
        tvDate.setText(searchResult.getIssueDate());
        tvLead.setText(searchResult.getSearchText());

        // INVISIBLE keeps the icon's space in the layout, so unreadable results stay aligned with
        // readable ones.
        if (searchResult.isReadable()) {
            ivStatusIcon.setVisibility(View.VISIBLE);
        } else {
            ivStatusIcon.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, so a recycled holder opens the result it currently
        // shows, not an earlier one.
        mCardView.setOnClickListener(view -> {
            openResult(searchResult, view);
        });

        highlightMatches(tvLead, tvHeader, searchResult);
    }

    public void highlightMatch (TextView textView, String string, Pattern matchPattern) {
        BackgroundColorSpan bcs = new BackgroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.search_mark_searchterm));
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(),R.color.search_mark_searchterm_text));

        Matcher m = matchPattern.matcher(string);

        // Only the first hit is styled. indexOf gives the same position as the matcher, because
        // any earlier copy of the exact text would have matched first. For example, query "wien"
        // in "Aus Wien heute" gives match "Wien" and a span from 4 to 8.
        if (m.find()) {
            String match = m.group();
            textView.setText(string, TextView.BufferType.SPANNABLE);
            int sstart = string.indexOf(match);
            int send = sstart + match.length();
            Spannable spannableText = (Spannable) textView.getText();
            spannableText.setSpan(bcs, sstart, send, 0);
            spannableText.setSpan(fcs, sstart, send, 0);
        }
    }


    public SpannableStringBuilder buildHighlightedText(Context context, String input, Pattern matchPattern) {
        StringBuffer stringBuffer = new StringBuffer();;
        SpannableStringBuilder builtText = new SpannableStringBuilder();
        Matcher matcher = matchPattern.matcher(input);

        // Worked case: "a <hl>Wien</hl> b" yields the chunk "a Wien" with a highlight over 2 to 6,
        // then the tail " b", giving "a Wien b".
        while (matcher.find()) {
            stringBuffer.setLength(0); // Clear
            String rawMatch = matcher.group();
            // Strip the surrounding <hl> and </hl> tags
            String match = rawMatch.substring(4, rawMatch.length() - 5);
            // appendReplacement writes the text since the previous hit, plus the stripped hit,
            // into the cleared buffer. quoteReplacement keeps a $ or backslash in the hit from
            // being read as a group reference.
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(match));
            builtText.append(stringBuffer.toString());
            int sstart = builtText.length() - match.length();

            // Fresh span objects are needed for each hit, because setting an already attached span
            // again would move it rather than add a second highlight.
            BackgroundColorSpan bcs = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.search_mark_searchterm));
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.search_mark_searchterm_text));

            // EXCLUSIVE_EXCLUSIVE stops the next append, which lands right at the span's end, from
            // widening the highlight.
            builtText.setSpan(bcs, sstart, builtText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builtText.setSpan(fcs, sstart, builtText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The buffer still holds the last chunk, which was already appended, so it is cleared
        // before appendTail adds the text after the final hit. When nothing matched, that is the
        // whole input.
        stringBuffer.setLength(0);
        matcher.appendTail(stringBuffer);
        builtText.append(stringBuffer.toString());

        return builtText;
    }
}
