/*
 * Builds LicenseDetailViewModel objects for Dagger. get() pulls an AgentRepository from the stored
 * provider and hands it to newInstance, which calls the constructor. create() wraps a provider in
 * a new factory, and newInstance builds directly from a repository already held.
 */
package com.a7p.agent.feature.licenses;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseDetailViewModel_Factory implements Factory<LicenseDetailViewModel> {
  /**
   * Queried on each get() call. Each call produces a new view model, while whether the repository
   * is shared follows the provider's own scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public LicenseDetailViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public LicenseDetailViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static LicenseDetailViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new LicenseDetailViewModel_Factory(agentRepositoryProvider);
  }

  public static LicenseDetailViewModel newInstance(AgentRepository agentRepository) {
    return new LicenseDetailViewModel(agentRepository);
  }
}
