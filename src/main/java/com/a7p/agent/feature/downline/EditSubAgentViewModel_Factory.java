/*
 * Builds an EditSubAgentViewModel from an AgentRepository and a SavedStateHandle, each fetched
 * from its own provider when get() runs. The static newInstance does the same construction from
 * values a caller already holds.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.SavedStateHandle;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditSubAgentViewModel_Factory implements Factory<EditSubAgentViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  /**
   * Held as a provider so the handle is read when a ViewModel is built, not when this factory is
   * created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EditSubAgentViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EditSubAgentViewModel get() {
    // Repository first and handle second, matching the parameter order of newInstance and the
    // EditSubAgentViewModel constructor; each get() resolves both again and returns a new
    // ViewModel.
    return newInstance(agentRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EditSubAgentViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // create() only wraps the providers; neither dependency is resolved until get() runs.
    return new EditSubAgentViewModel_Factory(agentRepositoryProvider, savedStateHandleProvider);
  }

  public static EditSubAgentViewModel newInstance(AgentRepository agentRepository,
      SavedStateHandle savedStateHandle) {
    return new EditSubAgentViewModel(agentRepository, savedStateHandle);
  }
}
