/*
 * Coroutine body that runs one statistic-payload write inside a database transaction and allows
 * nesting through a per-thread chain of transaction states. A new state goes on the thread-local,
 * and a real database transaction begins only when no outer state exists. The work then runs.
 * Afterwards the state is released: a nested level hands its queued actions and committable flag
 * up to its parent, and the outermost level runs either commit callbacks or rollback actions. A
 * failure goes through the same bookkeeping before the original throwable is rethrown.
 */
package app.storage.dao;

import collections.CollectionUtils;
import collections.ListAppender;
import core.Unit;
import coroutines.Continuation;
import app.api.hashing.LambdaDispatcher;
import driver.EventStore;
import driver.TransactionState;
import functions.Function0;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ResultKt;
import scopes.CoroutineScope;
import services.ServiceContainer;
import statistics.StatisticPayload;
import transactions.TransactionCallback;
import transactions.TransactionScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransactionRunner extends SuspendLambda implements Function2 {
    public final AppDatabase database;
    public final StatisticPayload payload;

    public TransactionRunner(AppDatabase appDatabase, StatisticPayload statisticPayload, Continuation continuation) {
        super(2, continuation);
        this.database = appDatabase;
        this.payload = statisticPayload;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TransactionRunner(this.database, this.payload, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TransactionRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AppDatabase appDatabase = this.database;
        ServiceContainer serviceContainer = appDatabase.config;
        // The payload and database are packaged as the work to run inside the transaction.
        LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(25, this.payload, appDatabase);
        EventStore eventStore = (EventStore) serviceContainer.eventStore;
        ThreadLocal threadLocal = eventStore.currentTransaction;
        // A non-null value means this call is nested inside an outer transaction on the same
        // thread.
        TransactionState transactionState = (TransactionState) threadLocal.get();
        TransactionState transactionState2 = new TransactionState(eventStore, transactionState);
        ArrayList arrayList = transactionState2.rollbacks;
        ArrayList arrayList2 = transactionState2.commits;
        LinkedHashMap linkedHashMap = transactionState2.cleanups;
        // The new state is made current before the work starts, so anything inside sees it as the
        // innermost transaction.
        threadLocal.set(transactionState2);
        if (transactionState == null) {
            // Only the outermost level opens the database transaction, and nested levels share it.
            eventStore.getDatabase().beginTransaction();
        }
        // A null parent here marks the outermost level, which owns the final commit or rollback.
        TransactionState transactionState3 = transactionState2.parent;
        Object invoke;
        try {
            invoke = lambdaDispatcher.invoke(new TransactionScope());
            // This is set only after the work returns normally, so a throw leaves it unset for the
            // checks in the catch block.
            transactionState2.succeeded = true;
        } catch (Throwable th2) {
            transactionState2.release();
            if (transactionState3 != null) {
                // The parent's committable flag is overwritten with this child's outcome, and the
                // child's commit, rollback and cleanup entries move up to run when the outermost
                // level finishes.
                transactionState3.committable = transactionState2.committable && transactionState2.succeeded;
                transactionState3.commits.addAll(arrayList2);
                transactionState3.rollbacks.addAll(arrayList);
                transactionState3.cleanups.putAll(linkedHashMap);
            } else {
                if (transactionState2.succeeded && transactionState2.committable) {
                    ArrayList arrayList4 = new ArrayList();
                    Iterator it5 = linkedHashMap.entrySet().iterator();
                    while (it5.hasNext()) {
                        ListAppender.addAll(arrayList4, (Iterable) ((List) ((Function0) ((Map.Entry) it5.next()).getValue()).invoke()));
                    }
                    // Passing through a set drops callbacks returned by more than one cleanup
                    // entry, so each distinct callback gets onCommit once.
                    Iterator it6 = CollectionUtils.toList(CollectionUtils.toSet(arrayList4)).iterator();
                    while (it6.hasNext()) {
                        ((TransactionCallback) it6.next()).onCommit();
                    }
                    linkedHashMap.clear();
                    Iterator it7 = arrayList2.iterator();
                    while (it7.hasNext()) {
                        ((Function0) it7.next()).invoke();
                    }
                    arrayList2.clear();
                } else {
                    // If a rollback action itself throws, the original and rollback errors are
                    // combined into one message with the rollback error as the cause. The
                    // remaining rollback actions are skipped.
                    try {
                        Iterator it8 = arrayList.iterator();
                        while (it8.hasNext()) {
                            ((Function0) it8.next()).invoke();
                        }
                    } catch (Throwable th3) {
                        throw sneakyThrow(new Throwable("Exception while rolling back from an exception.\nOriginal exception: "
                                + th2 + "\nwith cause " + th2.getCause() + "\n\nRollback exception: " + th3, th3));
                    }
                    arrayList.clear();
                }
            }
            // After the bookkeeping, the original throwable is rethrown unchanged, whether checked
            // or not.
            throw sneakyThrow(th2);
        }
        transactionState2.release();
        if (transactionState3 != null) {
            transactionState3.committable = transactionState2.committable && transactionState2.succeeded;
            transactionState3.commits.addAll(arrayList2);
            transactionState3.rollbacks.addAll(arrayList);
            transactionState3.cleanups.putAll(linkedHashMap);
        } else {
            // On the commit path, each cleanup entry yields a list of callbacks. Their onCommit
            // calls run first, then the plain commit actions in the order they were queued.
            if (transactionState2.succeeded && transactionState2.committable) {
                ArrayList arrayList3 = new ArrayList();
                Iterator it = linkedHashMap.entrySet().iterator();
                while (it.hasNext()) {
                    ListAppender.addAll(arrayList3, (Iterable) ((List) ((Function0) ((Map.Entry) it.next()).getValue()).invoke()));
                }
                Iterator it2 = CollectionUtils.toList(CollectionUtils.toSet(arrayList3)).iterator();
                while (it2.hasNext()) {
                    ((TransactionCallback) it2.next()).onCommit();
                }
                linkedHashMap.clear();
                Iterator it3 = arrayList2.iterator();
                while (it3.hasNext()) {
                    ((Function0) it3.next()).invoke();
                }
                arrayList2.clear();
            } else {
                // This branch runs when the work succeeded but the state was left non-committable.
                // The rollback actions run, yet the work's result is still returned.
                Iterator it4 = arrayList.iterator();
                while (it4.hasNext()) {
                    ((Function0) it4.next()).invoke();
                }
                arrayList.clear();
            }
        }
        // The result comes back only after the merge into the parent, or the outermost commit or
        // rollback actions, has finished.
        return invoke;
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is. The
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
