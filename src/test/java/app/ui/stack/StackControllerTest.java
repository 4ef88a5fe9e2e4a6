/*
 * Checks StackController as an observer of a host lifecycle that the test moves by hand. A Page
 * records its onShown and onHidden calls in order, so the tests can compare the exact sequence.
 * One test replaces onto an empty stack while the host is resumed, then runs a pause and resume.
 * The other pushes while the host is stopped and expects the page on top at once.
 */
package app.ui.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lounge's page stack, driven by its host's lifecycle as BaseDialog registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class StackControllerTest {

    /**
     * Its only behaviour is to append to heard, so the assertions check callback order and nothing
     * else.
     */
    static class Page extends BaseStackView {
        final List<String> heard = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater inflater) {
            // No view is returned; none of the assertions look at a view.
            return null;
        }

        @Override
        protected void onViewRestored(Bundle savedInstanceState) {
        }

        @Override
        public void onShown() {
            heard.add("shown");
        }

        @Override
        public void onHidden() {
            heard.add("hidden");
        }
    }

    @Test
    public void aReplaceOnAnEmptyStackPushesAndTheTopPageFollowsPauseAndResume() {
        // createUnsafe skips the main-thread check, and the owner provider returns null. The
        // registry starts at INITIALIZED, so the controller is added before RESUMED and sees every
        // step up.
        LifecycleRegistry host = LifecycleRegistry.createUnsafe(() -> null);
        StackController controller = new StackController(host);
        host.addObserver(controller);
        host.setCurrentState(Lifecycle.State.RESUMED);

        Page page = new Page(RuntimeEnvironment.getApplication());
        // The transaction lambda returns Unit.INSTANCE because Java is implementing a Kotlin
        // function type.
        controller.replacePage(tx -> {
            tx.setPage(page);
            tx.withTag("first");
            return Unit.INSTANCE;
        });
        assertSame(page, controller.currentRecord().getPage());

        // STARTED dispatches ON_PAUSE and RESUMED dispatches ON_RESUME, expected as "hidden" then
        // "shown". The exact two-item list also requires that the replace itself recorded nothing.
        host.setCurrentState(Lifecycle.State.STARTED);
        host.setCurrentState(Lifecycle.State.RESUMED);
        assertEquals(List.of("hidden", "shown"), page.heard);
    }

    @Test
    public void aPushWhileStoppedGoesOnTheStackAtOnce() {
        LifecycleRegistry host = LifecycleRegistry.createUnsafe(() -> null);
        StackController controller = new StackController(host);
        host.addObserver(controller);
        host.setCurrentState(Lifecycle.State.RESUMED);
        // RESUMED then CREATED dispatches pause and stop, so the push happens on a stopped host
        // and must still be on top before any restart.
        host.setCurrentState(Lifecycle.State.CREATED);

        Page page = new Page(RuntimeEnvironment.getApplication());
        controller.pushPage(tx -> {
            tx.setPage(page);
            tx.withTag("stopped");
            return Unit.INSTANCE;
        });
        assertSame(page, controller.currentRecord().getPage());
    }
}
