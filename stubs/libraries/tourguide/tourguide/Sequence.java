/*
 * Stand-in for the TourGuide library's Sequence (see TourGuide.java): plays guides one after the
 * other, a tap on the overlay moving on to the next.
 */
package tourguide.tourguide;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence {
    public enum ContinueMethod {
        Overlay
    }

    private final List<TourGuide> guides = new ArrayList<>();
    private Overlay defaultOverlay = new Overlay();
    private int current = -1;

    void playNext() {
        if (current >= 0 && current < guides.size())
            guides.get(current).cleanUp();
        current++;
        if (current < guides.size()) {
            TourGuide guide = guides.get(current);
            guide.show(guide.overlay != null ? guide.overlay : defaultOverlay, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playNext();
                }
            });
        }
    }

    public static class SequenceBuilder {
        private final Sequence sequence = new Sequence();

        public SequenceBuilder add(TourGuide... guides) {
            sequence.guides.addAll(Arrays.asList(guides));
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            sequence.defaultOverlay = overlay;
            return this;
        }

        /**
         * This stub ignores the argument, so a tap on the overlay always plays the next guide;
         * TourGuide's own builder keeps the chosen continue method.
         */
        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            return this;
        }

        public Sequence build() {
            return sequence;
        }
    }
}
