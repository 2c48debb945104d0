/*
 * Posts runnables to a Handler after a delay while keeping each one strongly reachable in a doubly
 * linked list. The list hangs off a sentinel head created with the runner. The Handler holds only
 * a TaskHandle with weak references. When the handle runs, it unlinks its node and then runs the
 * task if the task is still reachable. All nodes share the runner's lock for list edits.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedRunner
{
    public static class TaskNode
    {
        /**
         * The handle given to the Handler refers back to this node only weakly, so the list is
         * what keeps the node and its runnable alive.
         */
        public final TaskHandle handle;
        public final Runnable runnable;
        /**
         * Shared by every node of the same runner, so list edits are serialized.
         */
        public Lock lock;
        public TaskNode prev;
        public TaskNode next;

        public TaskNode(Lock lock, Runnable runnable)
        {
            this.runnable = runnable;
            this.lock = lock;
            handle = new TaskHandle(new WeakReference<Runnable>(runnable), new WeakReference<TaskNode>(this));
        }

        /**
         * Inserts node right after this one. For example, with head, A, a call to
         * head.insertAfter(B) gives head, B, A, so the newest task sits at the front.
         */
        public void insertAfter(TaskNode node)
        {
            lock.lock();
            try 
            {
                if (next != null)
                {
                    next.prev = node;
                }

                node.next = next;
                next = node;
                node.prev = this;
            }
            finally
            {
                lock.unlock();
            }
        }

        /**
         * Splices the node out and clears its links, so a second call changes nothing. Returns the
         * node's handle.
         */
        public TaskHandle unlink()
        {
            lock.lock();

            try
            {
                if (prev != null)
                {
                    prev.next = next;
                }
                if (next != null)
                {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            }
            finally
            {
                lock.unlock();
            }

            return handle;
        }
    }

    public static class TaskHandle implements Runnable
    {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;

        public TaskHandle(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef)
        {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run()
        {
            // Unlinks before running, so the node leaves the list even if the task throws. If the
            // node or the runnable was already collected, that step is skipped.
            Runnable runnable = runnableRef.get();
            TaskNode taskNode = nodeRef.get();
            if (taskNode != null)
            {
                taskNode.unlink();
            }
            if (runnable != null)
            {
                runnable.run();
            }
        }
    }

    public static class WeakCallbackHandler extends Handler
    {
        public final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(Message msg)
        {
            if (callbackRef == null)
            {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null)
            {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    public final TaskNode queue;
    public Lock lock;
    public final WeakCallbackHandler handler;

    public DelayedRunner()
    {
        this.lock = new ReentrantLock();
        // A sentinel head with no runnable; it is never posted and anchors the list.
        this.queue = new TaskNode(lock, null);
        // Built with the no-argument Handler constructor, so the runner must be created on a
        // thread with a Looper, and tasks run on that thread.
        this.handler = new WeakCallbackHandler();
    }

    public final boolean post(Runnable r, long delay)
    {
        // Handler dispatch runs the posted handle directly, without going through handleMessage.
        // Returns false when the Handler's queue refuses the post.
        return handler.postDelayed(createTask(r), delay);
    }

    public final TaskHandle createTask(Runnable r)
    {
        // Rejects null so that every handle has a task to run.
        if (r == null)
        {
            throw new NullPointerException("Runnable can't be null");
        }

        TaskNode node = new TaskNode(lock, r);
        queue.insertAfter(node);
        return node.handle;
    }
}
