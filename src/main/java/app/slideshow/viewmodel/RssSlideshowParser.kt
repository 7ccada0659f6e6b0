package app.slideshow.viewmodel

import app.article2.AddOn
import app.data2.AddonByIdLoader
import timber.log.Timber
import app.push.SlideshowImage
import app.ui3.ShowSnackBar as ShowSnackBarEvent
import at.apa.pdfwlclient.R
import java.io.File
import java.io.FileInputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Looks up the add-on, downloads it, parses its RSS file and emits SlideShowLoaded. The no-images
 * snackbar is emitted when the add-on is missing, when no item is complete, or when the directory
 * is null.
 */
internal suspend fun parseRssSlideshow(slideshowViewModel: SlideshowViewModel, addOnId: String, issueId: String) {

    val rd_addon = slideshowViewModel.databaseHelper
        .runInBackground {
            AddonByIdLoader(
                addOnId, issueId, slideshowViewModel.databaseHelper
            )()
        } ?: return slideshowViewModel.snackBarEvents.emit(ShowSnackBarEvent(R.string.no_images))
    Timber.d("")
    //Download the slideshow add-on; a failure is only logged
    try {
        Timber.d("SlideShowViewModel -> loadSlideshowAddon")
        slideshowViewModel.downloadHelper.downloadAddOn(rd_addon)
    } catch (e: Exception) {
        Timber.e(e, "SlideShowViewModel -> loadSlideshowAddon: ${e.message}")
    }
    // Parsing goes ahead after a failed download, using whatever file is already on disk.
    val rssXml = File(slideshowViewModel.fileUtil.getIssuesDownloadDir(rd_addon.owningIssueId).toString() +
            File.separator + rd_addon.directory + File.separator + rd_addon.filename)

    if (!rssXml.exists()) {
        Timber.w("SlideShowViewModel -> parseSlideShowImages: rssXml does not exist: ${rssXml.absolutePath}")
        // A missing file returns without any snackbar, unlike the other empty outcomes.
        return
    }

    //creating arraylist for diashow items and initialize it
    val items = arrayListOf<SlideshowImage>()

    //reading rss xml and parsing it to collect the data we wish to use
    rssXml.absolutePath.also { filePath ->
        Timber.d("Slideshow -> parseXml: $filePath")
        // creating the parser factory
        val parserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()

        // no namespace support
        parserFactory.isNamespaceAware = false

        // creating the xml pull parser
        val xmlPullParser: XmlPullParser = parserFactory.newPullParser()

        // we specify the input stream
        // we pass our file input stream
        // and we pass our input encoding
        xmlPullParser.setInput(FileInputStream(filePath), null)

        //initial event
        var eventType: Int = xmlPullParser.getEventType()

        var inItem = false
        // One map is reused and cleared at each item start, so fields from one item never carry
        // into the next.
        val recordFields = HashMap<String, String>()

        // nextText() leaves the parser on the element's END_TAG, so the next() at the bottom moves
        // past that element.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // get the tag of xml resource
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (xmlPullParser.name.equals("item", ignoreCase = true)) {
                        recordFields.clear()
                        inItem = true
                    } else if (xmlPullParser.name.equals("title", ignoreCase = true)) {
                        // Fields are recorded only inside an item, so channel-level tags with the
                        // same names are ignored.
                        if (inItem) recordFields["title"] = xmlPullParser.nextText().trim()
                    } else if (xmlPullParser.name.equals("link", ignoreCase = true)) {
                        if (inItem) recordFields["link"] = xmlPullParser.nextText().trim()
                    } else if (xmlPullParser.name.equals("description", ignoreCase = true)) {
                        if (inItem) recordFields["description"] = xmlPullParser.nextText().trim()
                    } else if (xmlPullParser.name.equals("enclosure", ignoreCase = true)) {
                        if (inItem) {
                            val url = xmlPullParser.getAttributeValue(null, "url")
                            if (url != null) recordFields["imageUrl"] = url.trim()
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (xmlPullParser.name.equals("item", ignoreCase = true)) {
                        inItem = false
                        // we have the item collected, save it.
                        val link = recordFields["link"]
                        val description = recordFields["description"]
                        val imageUrl = recordFields["imageUrl"]
                        // Items without a link, description or enclosure are dropped, and a
                        // missing title falls back to the description.
                        if (link != null && description != null && imageUrl != null) {
                            items.add(
                                SlideshowImage(
                                    recordFields["title"] ?: description,
                                    link,
                                    description,
                                    imageUrl
                                )
                            )
                        }
                    }
                }
            }
            // update the state
            eventType = xmlPullParser.next()
        }
    }

    //If the imageparsing has not yielded results, show a message
    if (items.isEmpty()) {
        return slideshowViewModel.snackBarEvents.emit(ShowSnackBarEvent(R.string.no_images))
    }

    // A null add-on directory also ends with the no-images snackbar.
    val directory = rd_addon.directory ?: return slideshowViewModel.snackBarEvents.emit(ShowSnackBarEvent(R.string.no_images))

    //Send on to load the slideshow
    slideshowViewModel.eventFlow.emit(SlideShowLoaded(issueId, directory, items))
}
