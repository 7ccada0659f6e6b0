/*
 * Wraps an okio FileSystem and passes most calls straight to the delegate, with a few changes
 * along the way. Directory listings come back sorted. Opening a sink first creates any missing
 * ancestor directories, outermost first. Metadata for a symlink is rebuilt as a new FileMetadata
 * with the same field values.
 */
package app.io

import okio.FileHandle
import okio.FileMetadata
import okio.FileSystem
import okio.Path
import okio.Sink
import okio.Source

/** Delegates all operations to [delegate]; missing parent directories are created before a sink is opened. */
class ForwardingFileSystem(val delegate: FileSystem) : FileSystem() {
    override fun canonicalize(path: Path): Path = delegate.canonicalize(path)

    /**
     * A missing path gives null, and metadata without a symlink target is returned unchanged. With
     * a target, each field is copied into a new FileMetadata.
     */
    override fun metadataOrNull(path: Path): FileMetadata? {
        val metadata = delegate.metadataOrNull(path) ?: return null
        val symlinkTarget = metadata.symlinkTarget ?: return metadata
        return FileMetadata(
                isRegularFile = metadata.isRegularFile,
                isDirectory = metadata.isDirectory,
                symlinkTarget = symlinkTarget,
                size = metadata.size,
                createdAtMillis = metadata.createdAtMillis,
                lastModifiedAtMillis = metadata.lastModifiedAtMillis,
                lastAccessedAtMillis = metadata.lastAccessedAtMillis,
                extras = metadata.extras)
    }

    /**
     * Sorting gives callers a stable Path order, whatever order the delegate lists entries in.
     */
    override fun list(dir: Path): List<Path> = delegate.list(dir).sorted()

    override fun openReadOnly(file: Path): FileHandle = delegate.openReadOnly(file)

    override fun source(file: Path): Source = delegate.source(file)

    override fun sink(file: Path, mustCreate: Boolean): Sink {
        // A path with no parent, such as a bare file name, skips directory creation and goes
        // straight to the delegate.
        var parent = file.parent
        if (parent != null) {
            val directories = ArrayDeque<Path>()
            // The walk climbs until it finds an ancestor that exists. addFirst keeps the outermost
            // missing directory at the front. For a/b/c/f.txt where only a exists, the deque holds
            // [a/b, a/b/c], so a/b is created before its child.
            while (parent != null && !exists(parent)) {
                directories.addFirst(parent)
                parent = parent.parent
            }
            for (directory in directories) {
                delegate.createDirectory(directory)
            }
        }
        return delegate.sink(file, mustCreate = mustCreate)
    }

    /**
     * Unlike sink, this creates no parent directories, so an absent parent is left to the
     * delegate.
     */
    override fun appendingSink(file: Path, mustExist: Boolean): Sink {
        return delegate.appendingSink(file, mustExist = mustExist)
    }

    override fun createDirectory(dir: Path) = delegate.createDirectory(dir)

    override fun atomicMove(source: Path, target: Path) = delegate.atomicMove(source, target)

    override fun delete(path: Path) = delegate.delete(path)

    override fun createSymlink(source: Path, target: Path) {
        delegate.createSymlink(source, target)
    }

    override fun toString(): String = "${this::class.simpleName}(${delegate})"
}
