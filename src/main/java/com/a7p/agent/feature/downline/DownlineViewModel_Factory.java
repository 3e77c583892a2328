/*
 * Builds a DownlineViewModel by resolving an AgentRepository from its provider when get() runs and
 * passing it to the constructor via newInstance.
 */
package com.a7p.agent.feature.downline;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownlineViewModel_Factory implements Factory<DownlineViewModel> {
  /**
   * Only a provider is held, so no repository exists until get() asks for one.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public DownlineViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public DownlineViewModel get() {
    // Each call returns a newly constructed DownlineViewModel and resolves the repository again.
    return newInstance(agentRepositoryProvider.get());
  }

  public static DownlineViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new DownlineViewModel_Factory(agentRepositoryProvider);
  }

  public static DownlineViewModel newInstance(AgentRepository agentRepository) {
    return new DownlineViewModel(agentRepository);
  }
}
