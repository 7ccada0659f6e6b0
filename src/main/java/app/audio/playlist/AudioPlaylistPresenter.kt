/*
 * Builds text-to-speech playlists for an issue and hands them to the attached playlist activity.
 * loadPlaylist looks the issue up in the database and maps each page id to its position. It then
 * either walks every subissue's sections to build a playlist for the whole issue, or hands off to
 * createAudioPlayerObjectForSingleSection. Both paths turn news items into entries through
 * createAudioItem, which reads each item's text file from the issue's download directory. Progress
 * is shown at the start and hidden at the end; when building fails, an error is shown and the
 * activity is closed.
 */
package app.audio.playlist

import android.content.Context
import app.article2.Issue
import app.article2.NewsItem
import app.data2.DataManager
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.util.DateHelper
import app.util.FileUtil
import app.util.formatPageId
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.regex.Pattern

/**
 * The view is cast to BaseActivity for progress and error calls, and to AudioTTSPlaylistActivity
 * for delivering results and finishing.
 */
class AudioPlaylistPresenter (private val dataManager: DataManager,
                               private val dateUtil: DateHelper,
                               private val fileUtil: FileUtil
): BasePresenter<AudioTTSPlaylistActivity>() {


    suspend fun loadPlaylist(issueId: String, sectionId: String?, preferredReader: PlaylistRequest) {
        Timber.d("AudioTTSPlaylist -> $issueId -> initAudioPlayerObject")

        (view as BaseActivity?)?.showProgress()
        var errorOccurred: Boolean

        // With no view attached there is nothing to report to, so loading stops before any
        // database work.
        val activity = (view as BaseActivity?) ?: run {
            (view as BaseActivity?)?.hideProgress()
            return
        }

        // Any lookup result that is not an Issue, null included, is treated as an error.
        errorOccurred = when (val item = dataManager.databaseHelper.getIssueById(issueId)) {
            is Issue -> {
                //Map url -> audio link  > pageid extraction
                val audioTags = item.subIssues.flatMap { it.pages }.mapIndexed { index, audioTag ->
                    Pair(audioTag.id, formatPageId(index + 1))
                }.toMap()

                if (sectionId == null) {
                    //prepare data object for whole issue from all sections/subissues

                    val urls = LinkedHashSet<String>()
                    val audioList = arrayListOf<PlaylistItem>()

                    // A header entry is added for every section, even one whose news items all get
                    // dropped.
                    item.subIssues.forEach { subIssue ->
                        subIssue.sections.forEach { detail ->
                            //add header
                            audioList.add(
                                PlaylistItem(
                                    detail.title ?: "",
                                    true
                                )
                            ) //detail.title is section name

                            detail.newsItems.forEach { n ->
                                val audioItem = createAudioItem(activity, fileUtil, n, audioTags)

                                // The set holds the ids of items already added, so a news item
                                // listed in several sections appears only under the first of them.
                                if (audioItem != null && !urls.contains(audioItem.id)) {
                                    audioList.add(audioItem)
                                    urls.add(audioItem.id)
                                }
                            }
                        }
                    }
                    // Because every section adds a header, this list is empty only when the issue
                    // has no sections at all.
                    if (audioList.isNotEmpty()) {
                        // Accessibility requests use the subissue title and a date without the
                        // weekday. Other requests use the mutation name and the full date format.
                        val sectionTitle =
                            if (preferredReader == PlaylistRequest.Accessibility)
                                item.subIssues[0].getTitle() ?: ""
                            else
                                item.subIssues[0].mutationName ?: ""

                        // A missing issue date falls back to today's date.
                        val date = item.subIssues[0].issueDate ?: LocalDate.now()

                        val dateTitle =
                            if (preferredReader == PlaylistRequest.Accessibility)
                                dateUtil.formatMpsDateNoWeekDay(date)
                            else
                                dateUtil.formatMpsDate(date)


                        val articleInfo = ArticleInfo(sectionTitle, dateTitle, item.subIssues[0].thumbnailUrl ?: "", audioList, "")

                        (view as AudioTTSPlaylistActivity?)?.onAudioPlayerObjectCreated(articleInfo)
                        false
                    } else {
                        true
                    }
                } else {
                    //prepare playlist for single section
                    val playerObject =
                        createAudioPlayerObjectForSingleSection(item, sectionId, audioTags, activity)
                    if (playerObject != null) {
                        (view as AudioTTSPlaylistActivity?)?.onAudioPlayerObjectCreated(playerObject)
                        false
                    } else {
                        true
                    }
                }

            }
            else                -> true
        }
        // Every failure path ends here: the error message is shown, then the playlist activity is
        // finished.
        if (errorOccurred) {
            (view as BaseActivity?)?.showErrorMessage(R.string.error_init_list_voiceover_issue)
            (view as AudioTTSPlaylistActivity?)?.run {
                Timber.d("AudioTTSPlaylistActivity -> close activity")
                finish()
            }
        }

        (view as BaseActivity?)?.hideProgress()
    }

    /**
     * Returns null when no section in any subissue has the given id; otherwise the first matching
     * section is used. Unlike the whole-issue path, duplicate ids are not filtered here, and the
     * title and date always use the accessibility formats.
     */
    suspend fun createAudioPlayerObjectForSingleSection(issue: Issue, sectionId: String?, audioTags: Map<String, String?>, context: Context): ArticleInfo? {
        Timber.d("AudioTTSPlaylist -> ${issue.id} -> createAudioPlayerObjectForSingleSection sectionId: $sectionId")
        val detail = issue.subIssues.flatMap { it.sections }.firstOrNull { it.id == sectionId }
        if (detail != null) {
            val header = PlaylistItem(detail.title ?: "", true)
            val audioList = arrayListOf<PlaylistItem>()

            detail.newsItems.forEach { n ->

                val audioItem = createAudioItem(context, fileUtil, n, audioTags)
                if (audioItem != null)
                    audioList.add(audioItem)
            }

            // Set first non header item to selected
            if (audioList.isNotEmpty()) {
                if (audioList[0].isSection)
                    audioList[1].selectedItem = true
                else
                    audioList[0].selectedItem = true
            }


            val sectionTitle = issue.subIssues[0].getTitle() ?: ""
            val date = issue.subIssues[0].issueDate ?: LocalDate.now()
            val dateTitle = dateUtil.formatMpsDateNoWeekDay(date)

            // The header is placed in front of the news entries, giving the list header, item,
            // item and so on.
            return ArticleInfo(sectionTitle, dateTitle, issue.subIssues[0].thumbnailUrl ?: "", listOf(header) + audioList, "")
        }

        return null
    }
    companion object {
        /**
         * Returns null when both title and lead are empty, or when the text file is missing,
         * unreadable or blank.
         */
        fun createAudioItem(context: Context, fileUtil: FileUtil, newsItem: NewsItem, audioTags: Map<String, String?>): PlaylistItem? {
            val title = newsItem.title
            val id = newsItem.id
            val lead = newsItem.lead
            if (title.isNullOrEmpty() && lead.isNullOrEmpty()) {
                Timber.w("Audio -> create object: lead and title empty - $id not created")
                return null
            }
            // The path is the issue's download dir / the news item's directory / its text file, joined
            // with separators. A file that is missing yields empty text, and the item is then dropped.
            val text: String = fileUtil.getIssuesDownloadDir(newsItem.owningIssueId)
                .toString() + File.separator + newsItem.directory + File.separator + newsItem.text
            //remove double spaces and line breaks
            val trimmedText = try {
                File(text).run {
                    when {
                        // Runs of spaces collapse to one space. A newline not followed by another
                        // newline becomes a space, so "a\nb" gives "a b", while "a\n\nb" gives
                        // "a\n b" and the paragraph break survives.
                        exists() -> FileUtil.readFileText(text).trim()
                            .replace(" +".toRegex(), " ")
                            .replace("\n(?!\n)".toRegex(), " ") // replace single newlines
                        else     -> ""
                    }
                }
            } catch (e: IOException) {
                Timber.e(e,"File could not be read ($text)")
                ""
            }

            // Blank text covers three cases: a missing file, a read error, and a file that holds
            // only whitespace.
            if (trimmedText.isBlank()) {
                Timber.w("Audio -> create object: text has 0 chars - $id not created")
                return null
            }

            // The title is shown as the label and falls back to the lead. The lead field holds
            // the lead and falls back to the title.
            val audioItem = PlaylistItem(if (!title.isNullOrEmpty()) title else lead ?: "", false)
            audioItem.id = id
            audioItem.lead = if (!lead.isNullOrEmpty()) lead else title ?: ""
            audioItem.text = trimmedText
            audioItem.subIssuePagePosition = newsItem.pageNumber ?: ""
            // A news item whose page is not among the issue's pages gets an empty page id.
            audioItem.pageId = audioTags[newsItem.pageId] ?: ""
            // The text is split at each single whitespace character and the number of pieces gives
            // the word count. For example, "one two three" gives 3, which is followed by the
            // localized words label.
            audioItem.duration = "${trimmedText.trim().split(Pattern.compile("\\s")).size} ${context.getString(R.string.voiceover_number_words)}"
            return audioItem
        }}
}
