/*
 * Builds GenerateLicenseViewModel objects for Dagger. get() takes an AgentRepository from the
 * stored provider and passes it to newInstance, which calls the constructor. create() wraps a
 * provider in a new factory, and newInstance lets callers that already hold a repository build the
 * view model directly.
 */
package com.a7p.agent.feature.licenses;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenerateLicenseViewModel_Factory implements Factory<GenerateLicenseViewModel> {
  /**
   * Asked again on every get(). So each call gives a new view model, while whether the repository
   * is shared depends on the provider's scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public GenerateLicenseViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public GenerateLicenseViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static GenerateLicenseViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new GenerateLicenseViewModel_Factory(agentRepositoryProvider);
  }

  public static GenerateLicenseViewModel newInstance(AgentRepository agentRepository) {
    return new GenerateLicenseViewModel(agentRepository);
  }
}
