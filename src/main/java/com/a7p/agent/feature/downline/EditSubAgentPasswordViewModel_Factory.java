/*
 * Builds an EditSubAgentPasswordViewModel from two dependencies, an AgentRepository and a
 * SavedStateHandle, each resolved from its own provider when get() runs. create() wraps a pair of
 * providers, and newInstance constructs directly from values that are already resolved.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.SavedStateHandle;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditSubAgentPasswordViewModel_Factory implements Factory<EditSubAgentPasswordViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  /**
   * The SavedStateHandle comes from a provider too, so each get() uses whatever handle that
   * provider supplies at that moment instead of one fixed when the factory was made.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EditSubAgentPasswordViewModel_Factory(
      Provider<AgentRepository> agentRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EditSubAgentPasswordViewModel get() {
    // Arguments go in constructor order, repository first and handle second; newInstance and the
    // EditSubAgentPasswordViewModel constructor must keep that same order.
    return newInstance(agentRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EditSubAgentPasswordViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Takes the providers in the same order as the constructor; swapping them would not compile
    // because their types differ.
    return new EditSubAgentPasswordViewModel_Factory(agentRepositoryProvider, savedStateHandleProvider);
  }

  public static EditSubAgentPasswordViewModel newInstance(AgentRepository agentRepository,
      SavedStateHandle savedStateHandle) {
    // A new EditSubAgentPasswordViewModel is constructed on every call; this factory keeps none of
    // them.
    return new EditSubAgentPasswordViewModel(agentRepository, savedStateHandle);
  }
}
