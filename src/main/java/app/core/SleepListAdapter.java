/*
 * List adapter that creates a fresh SleepViewModel and uses that model's sleep item subject as the
 * list's data source.
 */
package app.core;

import java.util.List;

public class SleepListAdapter extends BaseListAdapter<SleepViewModel, SleepDataSource.SleepItem> {

    @Override
    public SleepViewModel createViewModel() {
        return new SleepViewModel();
    }

    @Override
    public ObservableSubject<List<SleepDataSource.SleepItem>> getItems(SleepViewModel viewModel) {
        return viewModel.getSleepItems();
    }
}
