/*
 * Dagger factory for ChangePasswordViewModel: get() asks the stored provider for an
 * AgentRepository and hands it to newInstance, which calls the constructor.
 */
package com.a7p.agent.feature.profile;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public ChangePasswordViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    // The provider is queried on every call and a new ViewModel is constructed each time, so this
    // factory caches nothing.
    return newInstance(agentRepositoryProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new ChangePasswordViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository; it skips the provider entirely.
   */
  public static ChangePasswordViewModel newInstance(AgentRepository agentRepository) {
    return new ChangePasswordViewModel(agentRepository);
  }
}
