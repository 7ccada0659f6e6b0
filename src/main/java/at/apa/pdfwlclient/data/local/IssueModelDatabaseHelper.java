/*
 * Reads and writes the issue content tree through the injected DAOs. The tree runs issue, sub
 * issues, pages and sections, news items and blocks, then add-ons. Each async method returns
 * u.e(...) with a lambda that calls a private emit method; the public method only builds that
 * value, and the DAO work happens inside the lambda. Each emit method returns without emitting if
 * the emitter is already disposed. Otherwise it calls onSuccess, or onError with one of the nested
 * exceptions. Sync getters call the DAOs directly, and the resolve methods fill in child lists.
 * Saving walks the same tree from the top down.
 */
package at.apa.pdfwlclient.data.local;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import at.apa.pdfwlclient.data.local.room.dao.BookmarkDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.AddOnDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.BlockDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.IssueDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.NewsItemDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.PageDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.SectionDao;
import at.apa.pdfwlclient.data.local.room.dao.issue.SubIssueDao;
import at.apa.pdfwlclient.data.model.issue.AddOn;
import at.apa.pdfwlclient.data.model.issue.Block;
import at.apa.pdfwlclient.data.model.issue.Issue;
import at.apa.pdfwlclient.data.model.issue.NewsItem;
import at.apa.pdfwlclient.data.model.issue.Page;
import at.apa.pdfwlclient.data.model.issue.Section;
import at.apa.pdfwlclient.data.model.issue.SubIssue;

import g.a.u;
import g.a.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class contains all database related helper functionality for the data model. Don't use MpsDatabse and its dependent classes
 * directly, do it via this helper.
 */
public class IssueModelDatabaseHelper {

    /**
     * Used only to run saveIssue inside a transaction.
     */
    private MpsRoomDb database;

    private IssueDao issueDao;
    private SubIssueDao subIssueDao;
    private PageDao pageDao;
    private NewsItemDao newsItemDao;
    private SectionDao sectionDao;
    private BlockDao blockDao;
    private AddOnDao addOnDao;
    private BookmarkDao bookmarkDao;

    public IssueModelDatabaseHelper(
        MpsRoomDb database,
        IssueDao issueDao,
        SubIssueDao subIssueDao,
        PageDao pageDao,
        NewsItemDao newsItemDao,
        SectionDao sectionDao,
        BlockDao blockDao,
        AddOnDao addOnDao,
        BookmarkDao bookmarkDao) {
        this.database = database;
        this.issueDao = issueDao;
        this.subIssueDao = subIssueDao;
        this.pageDao = pageDao;
        this.newsItemDao = newsItemDao;
        this.sectionDao = sectionDao;
        this.blockDao = blockDao;
        this.addOnDao = addOnDao;
        this.bookmarkDao = bookmarkDao;
    }

    /**
     * A missing add-on is reported through onError with NoAddOnInDatabaseException, not as a null
     * success.
     */
    private void emitAddOn(String addOnId, String issueId, v<AddOn> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        AddOn addOn = addOnDao.findAddOnByIdAndIssueId(addOnId, issueId);
        if (addOn == null) {
            emitter.onError(new NoAddOnInDatabaseException("AddOn not found in db"));
        } else {
            emitter.onSuccess(addOn);
        }
    }

    /**
     * An empty result still goes out through onSuccess; the list is handed on exactly as the DAO
     * returned it.
     */
    private void emitAllNewsItems(v<List<NewsItem>> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        List<NewsItem> itemList = newsItemDao.findAllNewsItems();
        if (itemList.isEmpty()) {
            k.a.a.h("DB getAllNewsItems() onQueryResult EMPTY");
        } else {
            k.a.a.h("DB getAllNewsItems() onQueryResult OK, remove duplicates...");
        }
        emitter.onSuccess(itemList);
    }

    private void emitIssueCount(v<Long> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        // The count comes from loading every issue and taking the list size. No count query is
        // used.
        emitter.onSuccess((long) issueDao.findAllIssues().size());
    }

    /**
     * A missing issue becomes NoIssueInDatabaseException. Otherwise the full tree is attached
     * through resolveSubIssueDependencies, which also resets each child's sub-issue and issue ids.
     */
    private void emitFullIssue(String issueId, v<Issue> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        Issue issue = issueDao.findIssueById(issueId);
        if (issue == null) {
            emitter.onError(new NoIssueInDatabaseException("Issue not found in db"));
        } else {
            final List<SubIssue> subIssueList = subIssueDao.findSubIssuesByIssueId(issue.getId());
            issue.setSubIssueList(subIssueList);
            if (subIssueList.size() > 0) {
                for (SubIssue subIssue : subIssueList) {
                    resolveSubIssueDependencies(subIssue, issue.getId());
                }
            }
            emitter.onSuccess(issue);
        }
    }

    /**
     * Ids keep the DAO's order. If no issue is marked, an empty list is emitted.
     */
    private void emitIssueIdsMarkedForDeletion(v<List<String>> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        List<Issue> issueList = issueDao.findIssuesMarkedForDeletion();
        List<String> idList = new ArrayList<>();
        for (Issue issue : issueList) {
            idList.add(issue.getId());
        }
        emitter.onSuccess(idList);
    }

    /**
     * Unlike emitFullIssue, there is no null check here: the DAO result is handed to onSuccess as
     * it is, and no child lists are loaded.
     */
    private void emitIssueModelOnly(String issueId, v<Issue> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        emitter.onSuccess(issueDao.findIssueById(issueId));
    }

    private void emitNewsItem(String newsItemId, String issueId, v<NewsItem> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        NewsItem newsItem = newsItemDao.findNewsItemByIdAndIssueId(newsItemId, issueId);
        if (newsItem == null) {
            emitter.onError(new NoNewsItemInDatabaseException("NewsItem not found in db"));
        } else {
            emitter.onSuccess(newsItem);
        }
    }

    private void emitSectionNewsItems(String issueId, v<List<NewsItem>> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        List<NewsItem> itemList = newsItemDao.findSectionNewsItemsByIssueId(issueId);
        if (itemList.isEmpty()) {
            k.a.a.h("DB getAllNewsItems() onQueryResult EMPTY");
        } else {
            k.a.a.h("DB getAllNewsItems() onQueryResult OK, remove duplicates...");
        }
        emitter.onSuccess(itemList);
    }

    /**
     * The result is cut to at most n ids in oldest-first order. For example, with 5 stored issues,
     * n = 3 gives the first 3 ids and n = 10 gives all 5. A negative n makes subList throw.
     */
    private void emitOldestIssueIds(int n, v<List<String>> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        List<String> result = new ArrayList<String>();
        for (Issue issue : issueDao.findIssuesOldestFirst()) {
            result.add(issue.getId());
        }
        // subList arguments must be within list bounds
        List<String> idsToDelete = result.subList(0, result.size() < n ? result.size() : n);
        k.a.a.h("DB getOldestNIssueIdsForDeletion() result: %s issues", idsToDelete.size());
        emitter.onSuccess(idsToDelete);
    }

    /**
     * Builds the tree inline instead of through resolveSubIssueDependencies. Pages are queried
     * with the sub issue's own owning id, and no child's ids are overwritten. Unlike
     * resolveSectionDependencies, the news items under sections also get their add-ons here.
     */
    private void emitPartialIssue(String issueId, v<Issue> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        Issue issue = issueDao.findIssueById(issueId);
        if (issue == null) {
            emitter.onError(new NoIssueInDatabaseException("Issue not found in db"));
        } else {
            final List<SubIssue> subIssueList = subIssueDao.findSubIssuesByIssueId(issue.getId());
            issue.setSubIssueList(subIssueList);

            for (SubIssue subIssue : subIssueList) {
                final List<Page> pageList = pageDao.findPagesBySubIssueId(subIssue.getId(), subIssue.getOwningIssueId());
                subIssue.setPageList(pageList);

                for (Page page : pageList) {
                    final List<NewsItem> newsItemList = newsItemDao.findNewsItemsByPageId(page.getId(), page.getOwningIssueId());
                    page.setNewsItemList(newsItemList);
                    final List<Block> blockList = blockDao.findBlocksByPageId(page.getId(), page.getOwningIssueId());
                    page.setBlockList(blockList);
                    // Add-ons for a block are keyed by block id, owning issue id and page id
                    // together.
                    for (Block block : blockList) {
                        final List<AddOn> addOnList = addOnDao.findAddOnsForBlock(
                            block.getId(), block.getOwningIssueId(), block.getPageId());
                        block.setAddOnList(addOnList);
                    }
                    for (NewsItem newsItem : newsItemList) {
                        // News items look up add-ons with their owner id as the third key.
                        final List<AddOn> addOnList = addOnDao.findAddOnsForNewsItem(newsItem.getId(), newsItem.getOwningIssueId(), newsItem.getOwnerId());
                        newsItem.setAddOnList(addOnList);
                    }
                }

                final List<Section> sectionList = sectionDao.findSectionsBySubIssueId(subIssue.getId(), subIssue.getOwningIssueId());
                subIssue.setSectionList(sectionList);

                for (Section section : sectionList) {
                    final List<NewsItem> newsItemList = newsItemDao.findNewsItemsBySectionId(section.getId(), section.getOwningIssueId());
                    section.setNewsItemList(newsItemList);
                    for (NewsItem newsItem : newsItemList) {
                        final List<AddOn> addOnList = addOnDao.findAddOnsForNewsItem(newsItem.getId(), newsItem.getOwningIssueId(), newsItem.getOwnerId());
                        newsItem.setAddOnList(addOnList);
                    }
                }

                k.a.a.h("DB getFullIssueByIdObserverable() 4 subissue : %s", subIssue.getId());
            }
            emitter.onSuccess(issue);
        }
    }

    /**
     * Loads only enough of each local issue to preview it. Each issue's sub-issue list is replaced
     * by a one-element list holding its first sub issue. That sub issue's page list becomes a
     * one-element list holding its first page.
     */
    private void emitPartialLocalIssues(v<List<Issue>> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        List<Issue> issueList = issueDao.findPartialLocalIssues();
        if (issueList.size() > 0) {
            for (Issue issue : issueList) {
                // The replacement list is immutable, so later code cannot add more sub issues to
                // it.
                issue.setSubIssueList(Collections.singletonList(subIssueDao.findFirstSubIssueByIssueId(issue.getId())));
                if (issue.getSubIssueList().size() > 0) {
                    issue.getSubIssueList().get(0).setPageList(
                        Collections.singletonList(pageDao.findFirstPageBySubIssueId(issue.getSubIssueList().get(0).getId(), issue.getId())));
                }
            }
        }
        emitter.onSuccess(issueList);
    }

    private void emitBookmarkStatus(String newsItemId, v<Boolean> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        // True when a row exists in the bookmark table for this id. The news item's own bookmarked
        // column is not read here.
        Boolean result = (bookmarkDao.findBookmarkById(newsItemId) == null) ? false : true;
        emitter.onSuccess(result);
    }

    /**
     * Inserts each parent before its children: first the issue, then each sub issue followed by
     * its pages and sections. It is not transactional itself; saveIssueInTransaction supplies the
     * transaction.
     */
    private void saveIssue(Issue issue) {
        issueDao.insert(issue);

        for (SubIssue subIssue : issue.getSubIssueList()) {
            subIssueDao.insert(subIssue);

            for (Page page : subIssue.getPageList()) {
                savePageSync(page);
            }
            for (Section section : subIssue.getSectionList()) {
                saveSectionSync(section);
            }
        }
    }

    private void saveIssueInTransaction(Issue issue, v<Issue> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        // With Room, an exception inside runInTransaction leaves the transaction uncommitted and
        // is rethrown. In that case the success log and onSuccess below are skipped.
        database.runInTransaction(() -> {
            saveIssue(issue);
        });
        k.a.a.a("DB saveIssueAsync successful");
        emitter.onSuccess(issue);
    }

    /**
     * The queries use the page's own id and owning issue id; issueId only goes into the log.
     * Add-ons are attached to each news item and block before the lists are set on the page.
     */
    private void resolvePageDependencies(Page page, String issueId) {
        k.a.a.h("DB resolvePageDependencies issueId=%s", issueId);
        List<NewsItem> newsItemList = newsItemDao.findNewsItemsByPageId(page.getId(), page.getOwningIssueId());

        for (NewsItem newsItem : newsItemList) {
            List<AddOn> addOnList = addOnDao.findAddOnsForNewsItem(newsItem.getId(), newsItem.getOwningIssueId(), newsItem.getOwnerId());
            newsItem.setAddOnList(addOnList);
        }

        page.setNewsItemList(newsItemList);

        final List<Block> blockList = blockDao.findBlocksByPageId(page.getId(), page.getOwningIssueId());
        for (Block block : blockList) {
            final List<AddOn> addOnList = addOnDao.findAddOnsForBlock(block.getId(), block.getOwningIssueId(), block.getPageId());
            block.setAddOnList(addOnList);
        }
        page.setBlockList(blockList);
    }

    /**
     * Loads only the section's news items; their add-on lists are not filled here.
     */
    private void resolveSectionDependencies(Section section, String issueId) {
        k.a.a.h("DB resolveSectionDependencies issueId=%s", issueId);
        List<NewsItem> newsItemList = newsItemDao.findNewsItemsBySectionId(section.getId(), section.getOwningIssueId());
        section.setNewsItemList(newsItemList);
    }

    /**
     * Pages and sections are queried with the issueId argument. Before each child is resolved, its
     * sub-issue id and owning issue id are overwritten from this sub issue, because the page and
     * section resolvers query by the child's own owning issue id.
     */
    private void resolveSubIssueDependencies(SubIssue subIssue, String issueId) {
        k.a.a.h("DB resolveSubIssueDependencies issueId=%s", issueId);
        List<Page> pageList = pageDao.findPagesBySubIssueId(subIssue.getId(), issueId);
        subIssue.setPageList(pageList);

        for (Page page : pageList) {
            page.setSubIssueId(subIssue.getId());
            page.setOwningIssueId(subIssue.getOwningIssueId());
            resolvePageDependencies(page, issueId);
        }

        List<Section> sectionList = sectionDao.findSectionsBySubIssueId(subIssue.getId(), issueId);
        subIssue.setSectionList(sectionList);

        for (Section section : sectionList) {
            section.setSubIssueId(subIssue.getId());
            section.setOwningIssueId(subIssue.getOwningIssueId());
            resolveSectionDependencies(section, issueId);
        }
    }

    /**
     * Returns true if the issue exists and is readable.
     */
    public boolean isIssueReadable(String issueId) {
        k.a.a.h("DB isIssueReadable issueId: %s", issueId);
        // A missing issue counts as not readable, so callers get false rather than an exception.
        Issue issue = issueDao.findIssueById(issueId);
        if (issue == null) {
            return false;
        }
        return issue.isReadable();
    }

    /**
     * Reads the bookmark table through emitBookmarkStatus, not the column that
     * updateNewsItemIsBookmarked writes.
     */
    public u<Boolean> isNewsItemBookmarkedAsync(String newsItemId) {
        k.a.a.h("DB isNewsItemBookmarkedASync newsItemId: %s", newsItemId);
        return u.e(emitter -> {
            emitBookmarkStatus(newsItemId, emitter);
        });
    }

    /**
     * Returns true if the page exists and its completed flag is set.
     */
    public boolean isPageCompleteById(String pageId) {
        boolean isComplete;
        // The page is looked up by id alone, without an issue id. A missing page gives false.
        Page page = pageDao.findPageById(pageId);
        if (page == null) {
            isComplete = false;
        } else {
            isComplete = page.isComplete();
        }
        k.a.a.h("DB isPageComplete pageId: %s -> isComplete=%s", pageId, isComplete);

        return isComplete;
    }

    /**
     * Returns the @{link AddOn} for the given addOnId and issueId asynchronously.
     */
    public u<AddOn> getAddOnByIdAsync(String addOnId, String issueId) {
        k.a.a.h("DB getAddOnByIdObserverable(addOnId: %s, issueId: %s)", addOnId, issueId);
        return u.e(emitter -> {
            emitAddOn(addOnId, issueId, emitter);
        });
    }

    /**
     * Returns all stored news items asynchronously.
     */
    public u<List<NewsItem>> getAllNewsItemsFromSectionsAsync() {
        // Despite the name, this calls findAllNewsItems. An empty store gives an empty list, not
        // an error.
        k.a.a.h("DB getAllNewsItemsFromSections");
        return u.e(emitter -> {
            emitAllNewsItems(emitter);
        });
    }

    public String getBezugsArtByIssueId(String issueId) {
        k.a.a.h("DB getBezugsArtByIssueId issueId: %s", issueId);
        Issue issue = issueDao.findIssueById(issueId);
        // A missing issue and a null value both give an empty string, so this method never returns
        // null.
        if ((issue == null) || (issue.getBezugsArt() == null)) {
            return "";
        } else {
            return issue.getBezugsArt();
        }
    }

    /**
     * Returns the count of local issues asynchronously.
     */
    public u<Long> getCountOfDownloadedIssuesAsync() {
        k.a.a.h("DB getCountOfDownloadedIssues async");
        return u.e(emitter -> {
            emitIssueCount(emitter);
        });
    }

    /**
     * Returns the count of local issues synchronously.
     */
    public long getCountOfDownloadedIssues() {
        k.a.a.h("DB getCountOfDownloadedIssues sync");
        // Same count as the async variant, computed the same way by loading all issues.
        return issueDao.findAllIssues().size();
    }

    /**
     * Returns a reactive @{link Observerable} of @{link Issue} and its dependencies for a given Issue id.
     */
    public u<Issue> getFullIssueByIdAsync(String issueId) {
        k.a.a.h("DB getFullIssueByIdObserverable(): %s", issueId);
        return u.e(emitter -> {
            emitFullIssue(issueId, emitter);
        });
    }

    public String getIssueContentType(String issueId) {
        k.a.a.h("DB getIssueContentType issueId: %s", issueId);
        // The content type comes from the first sub issue in DAO order. An issue with no sub
        // issues gives an empty string.
        List<SubIssue> subIssueList = subIssueDao.findSubIssuesByIssueId(issueId);

        if (subIssueList.isEmpty()) return "";
        return subIssueList.get(0).getContentType();
    }

    public String getIssueIdFromMutationAndDate(String mutationShortcut, Date date) {
        k.a.a.h("DB getIssueIdFromMutationAndDate mutationShortcut: %s, date: %s", mutationShortcut, date);
        // Maps the matching sub issue to its owning issue id. If nothing matches, the result is
        // null.
        SubIssue subIssue = subIssueDao.findSubIssueByMutationAndDate(mutationShortcut, date);
        if (subIssue == null) {
            return null;
        }
        return subIssue.getOwningIssueId();
    }

    /**
     * Returns a reactive @{link Observerable} of @{link Issue#id}'s of issues marked for deletion.
     */
    public u<List<String>> getIssuesMarkedForDeletionAsync() {
        k.a.a.h("DB getIssuesMarkedForDeletion");
        return u.e(emitter -> {
            emitIssueIdsMarkedForDeletion(emitter);
        });
    }

    /**
     * Saves instance with dependencies in a transaction, async.
     */
    public u<Issue> saveIssueAsync(Issue issue) {
            k.a.a.h("DB saveIssueAsync");
            return u.e(emitter -> {
                // The whole tree is written inside one transaction through saveIssueInTransaction.
                // The emitted value is the same issue object that was passed in.
                saveIssueInTransaction(issue, emitter);
        });
    }

    /**
     * Returns only the issue model, without its dependencies.
     */
    public u<Issue> getIssueModelOnlyWithKeys(String issueId) {
        k.a.a.h("DB getIssueModelOnlyWithKeys sync");
        return u.e(emitter -> {
            emitIssueModelOnly(issueId, emitter);
        });
    }

    /**
     * Saves the page with its news items, blocks and their add-ons.
     */
    public void savePageSync(Page page) {
        // Not transactional by itself. Inserts the page, then each news item followed by its
        // add-ons, then each block followed by its add-ons. Any list that is null makes the loop
        // throw.
        k.a.a.h("DB savePageSync: %s", page.getId());
        pageDao.insert(page);
        for (NewsItem newsItem : page.getNewsItemList()) {
            newsItemDao.insert(newsItem);
            addOnDao.insertAll(newsItem.getAddOnList());
        }
        for (Block block : page.getBlockList()) {
            blockDao.insert(block);
            addOnDao.insertAll(block.getAddOnList());
        }
    }

    public List<String> getListOfIssueIds() {
        k.a.a.h("DB getListOfIssueIds");
        List<String> result = new ArrayList<>();
        // Ids keep the order that findAllIssues returns.
        List<Issue> issueList = issueDao.findAllIssues();
        for (Issue issue : issueList) {
            result.add(issue.getId());
        }
        return result;
    }

    /**
     * Section add-ons are saved through their news items; the section itself has none.
     */
    public void saveSectionSync(Section section) {
        k.a.a.h("DB saveSectionSync: %s", section.getId());
        sectionDao.insert(section);
        for (NewsItem newsItem : section.getNewsItemList()) {
            newsItemDao.insert(newsItem);
            addOnDao.insertAll(newsItem.getAddOnList());
        }
    }

    public String getNewestIssueIdFromMutation(String mutationShortcut) {
        k.a.a.h("DB getNewestIssueIdFromMutation mutationShortcut: %s", mutationShortcut);
        // Null when no sub issue exists for the shortcut; otherwise the owning issue of the newest
        // one.
        SubIssue subIssue = subIssueDao.findNewestSubIssueByMutation(mutationShortcut);
        if (subIssue == null) {
            return null;
        }
        return subIssue.getOwningIssueId();
    }

    public void saveSubIssueSync(SubIssue subIssue) {
        k.a.a.h("DB saveSubIssueSync");

        // Uses save, where saveIssue uses insert. Pages and sections then go through the same sync
        // savers, with no transaction here.
        subIssueDao.save(subIssue);

        for (Page page : subIssue.getPageList()) {
            savePageSync(page);
        }
        for (Section section : subIssue.getSectionList()) {
            saveSectionSync(section);
        }
    }

    public u<NewsItem> getNewsItemsByIdAsync(String newsItemId, String issueId) {
        k.a.a.h("DB getNewsItemsById issueId=%s", issueId);
        // A missing item reaches the subscriber as NoNewsItemInDatabaseException.
        return u.e(emitter -> {
            emitNewsItem(newsItemId, issueId, emitter);
        });
    }

    /**
     * Returns true if the issue exists, is not marked for deletion and is readable.
     */
    public boolean shouldShowAlreadyDownloadedIcon(String issueId) {
        k.a.a.h("DB shouldShowAlreadyDownloadedIcon issueId: %s", issueId);
        // All three conditions must hold: the issue exists, is not marked for deletion, and is
        // readable.
        Issue issue = issueDao.findIssueById(issueId);
        if (issue == null) return false;

        if (issue.isMarkedForDeletion()) {
            return false;
        }
        return issue.isReadable();
    }

    public u<List<NewsItem>> getNewsItemsFromSectionsOfIssueAsync(String issueId) {
        k.a.a.h("DB getNewsItemsFromSectionsOfIssue issueId=%s", issueId);
        return u.e(emitter -> {
            emitSectionNewsItems(issueId, emitter);
        });
    }

    public void updateIssueDownloadedParam(String issueId, boolean downloaded) {
        k.a.a.h("DB updateIssueDownladedParam issueId: %s, downloaded: %s", issueId, downloaded);
        // Only the issue row's downloaded flag changes; no child rows are touched.
        issueDao.updateDownloaded(issueId, downloaded);
    }

    /**
     * Returns the n oldest Issue id's for deletion
     */
    public u<List<String>> getOldestNIssueIdsForDeletionAsync(int n) {
        k.a.a.h("DB getOldestNIssueIdsForDeletion() sync");
        return u.e(emitter -> {
            // The list is cut inside emitOldestIssueIds. It holds only ids and deletes nothing.
            emitOldestIssueIds(n, emitter);
        });
    }

    public void updateIssueMarkedForDeletion(String issueId, boolean markedForDeletion) {
        k.a.a.h("DB updateIssueMarkedForDeletion issueId: %s, markedForDeletion: %s", issueId, markedForDeletion);
        // Only sets the flag. emitIssueIdsMarkedForDeletion later reads it, and
        // shouldShowAlreadyDownloadedIcon checks it.
        issueDao.updateMarkedForDeletion(issueId, markedForDeletion);
    }

    /**
     * Returns the page with its news items and blocks resolved, or null if not found.
     */
    public Page getPageWithDependenciesSync(String pageId, String issueId) {
        k.a.a.h("DB getPageById(pageId: %s, issueId: %s) sync", pageId, issueId);
        // Resolution happens only when the page is found. A missing page gives null, not an
        // exception.
        Page page = pageDao.findPageByIdAndIssueId(pageId, issueId);
        if (page != null) {
            resolvePageDependencies(page, issueId);
        }

        return page;
    }

    public void updateIssueWidthAndHeight(String issueId, double width, double height) {
        k.a.a.h("DB updateIssueWidthAndHeight issueId: %s, width: %s, height: %s", issueId, width, height);
        issueDao.updateWidthAndHeight(issueId, height, width);
    }

    /**
     * Returns a reactive @{link Observerable} of @{link Issue} and its dependencies for a given Issue id.
     */
    public u<Issue> getPartialIssueByIdAsync(String issueId) {
        k.a.a.h("DB getPartialIssueByIdObserverable(): %s", issueId);
        return u.e(emitter -> {
            emitPartialIssue(issueId, emitter);
        });
    }

    /**
     * Writes the news item's bookmarked column. The bookmark table read by
     * isNewsItemBookmarkedAsync is left unchanged.
     */
    public void updateNewsItemIsBookmarked(String newsItemId, boolean bookmarked) {
        k.a.a.h("DB updateNewsItemIsBookmarked newsItemId: %s, bookmarked: %s", newsItemId, bookmarked);
        newsItemDao.updateBookmarked(newsItemId, bookmarked);
    }

    /**
     * Returns a reactive @{link Observerable} of local issues, each with its first sub issue and first page.
     */
    public u<List<Issue>> getPartialLocalIssuesAsync() {
        // The issues are emitted with trimmed child lists, as set up in emitPartialLocalIssues.
        k.a.a.h("DB getPartialLocalIssuesWithFirstPageObservable() sync");
        return u.e(emitter -> {
            emitPartialLocalIssues(emitter);
        });
    }

    public NewsItem getPlainNewsItemByIdSync2(String newsItemIdStr, String issueIdStr) {
        k.a.a.h("DB getPlainNewsItemByIdSync(newsItemId: %s, issueId: %s) sync", newsItemIdStr, issueIdStr);
        // Returns the DAO row as is, with no add-ons attached. If nothing matches, the result is
        // whatever the DAO returns.
        return newsItemDao.findNewsItemByIdAndIssueId(newsItemIdStr, issueIdStr);
    }

    /**
     * Returns the page without resolving its dependencies.
     */
    public Page getPlainPageByIdSync(String pageId, String issueId) {
        k.a.a.h("DB getPageById(pageId: %s, issueId: %s) sync", pageId, issueId);
        return pageDao.findPageByIdAndIssueId(pageId, issueId);
    }

    public SubIssue getPlainSubIssueByIdSync2(String subIssueId, String issueId) {
        k.a.a.h("DB getPlainSubIssueByIdSync(subIssueId: %s, issueId: %s) sync", subIssueId, issueId);
        // Page and section lists are not loaded, unlike getSubIssueWithDependenciesSync.
        return subIssueDao.findSubIssueById(subIssueId, issueId);
    }

    public Section getSectionByIdSync2(String sectionIdStr, String issueId) {
        k.a.a.h("DB getSectionByIdSync(sectionId: %s, issueId: %s) sync", sectionIdStr, issueId);
        // When found, the section gets its news items but not their add-ons.
        Section section = sectionDao.findSectionByIdAndIssueId(sectionIdStr, issueId);
        if (section != null) {
            resolveSectionDependencies(section, issueId);
        }

        return section;
    }

    public String getStatsIdByIssueId(String issueId) {
        k.a.a.h("DB getStatsIdByIssueId issueId: %s", issueId);
        Issue issue = issueDao.findIssueById(issueId);
        // Like getBezugsArtByIssueId, this falls back to an empty string so the result is never
        // null.
        if ((issue == null) || (issue.getStatsId() == null)) {
            return "";
        } else {
            return issue.getStatsId();
        }
    }

    public SubIssue getSubIssueWithDependenciesSync(String subIssueId, String issueId) {
        k.a.a.h("DB getSubIssueByIdSync(subIssueId: %s, issueId: %s) sync", subIssueId, issueId);
        // When found, the sub issue goes through the full resolve chain, including resets of the
        // child ids.
        SubIssue subIssue = subIssueDao.findSubIssueById(subIssueId, issueId);
        if (subIssue != null) {
            resolveSubIssueDependencies(subIssue, issueId);
        }

        return subIssue;
    }

    /**
     * Returns true if the issue has any news items stored.
     */
    public boolean hasNewsItemsInIssue(String issueId) {
        k.a.a.h("DB isPageComplete issueId: %s", issueId);

        // Loads the whole list just to test whether it is empty.
        final List<NewsItem> itemList = newsItemDao.findNewsItemsByIssueId(issueId);

        //Checks if there are any newsitems in the issue
        return !(itemList.isEmpty());
    }

    /**
     * Checks if the given Issue is fully downloaded
     */
    public boolean isIssueFullyDownloaded(String issueId) {
        k.a.a.h("DB isIssueFullyDownloaded issueId: %s", issueId);
        // A missing issue counts as not fully downloaded.
        Issue issue = issueDao.findIssueById(issueId);
        if (issue == null) {
            return false;
        }
        return issue.isFullyDownloaded();
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the helper and needs an
     * enclosing instance to construct. The other two exceptions are static.
     */
    public class NoNewsItemInDatabaseException extends Exception {
        public NoNewsItemInDatabaseException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * A checked exception, so it reaches callers only through onError, never thrown straight out
     * of a public method.
     */
    public static class NoAddOnInDatabaseException extends Exception {
        public NoAddOnInDatabaseException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class NoIssueInDatabaseException extends Exception {
        public NoIssueInDatabaseException(String detailMessage) {
            super(detailMessage);
        }
    }
}
