package calbetia.vcms.experience.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlindsViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private BlindCategory mCategory;
    private List<Blind> mBlinds;

    public BlindCategory getCategory() {
        return mCategory;
    }

    public List<Blind> getBlinds() {
        return mBlinds;
    }

    /**
     * Create one view model per category, each holding the blinds that reference that category by name.
     * @param categories The categories to create view models for.
     * @param blinds A list of blinds. A blind may reference several categories; categories
     *               that are not in the list of categories are ignored.
     * @return a list of view models containing categories with a list of blinds.
     */
    public static List<BlindsViewModel> getViewModels(List<BlindCategory> categories, List<Blind> blinds) {
        List<BlindsViewModel> models = new ArrayList<BlindsViewModel>();

        // Every category yields a model even when no blind matches, so an empty list of blinds is
        // possible.
        for (BlindCategory category : categories) {
            BlindsViewModel model = new BlindsViewModel();
            model.mCategory = category;
            model.mBlinds = new ArrayList<Blind>();
            models.add(model);
        }

        for (Blind blind : blinds) {
            List<String> blindCategories = blind.getCategories();

            for (String blindCategory : blindCategories) {

                for (BlindsViewModel model : models) {

                    // Throws if a category has no name, as with the no-argument constructor.
                    String modelCategoryName = model.mCategory.getName();

                    // Matching is by exact, case-sensitive name; a blind listing a category twice
                    // is added twice.
                    if (modelCategoryName.equals(blindCategory)) {
                        model.mBlinds.add(blind);
                    }
                }
            }
        }

        return models;
    }
}
