/*
 * Dagger factory for WalletViewModel: get() fetches an AgentRepository from the held provider and
 * passes it to newInstance, which calls the constructor.
 */
package com.a7p.agent.feature.wallet;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public WalletViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public WalletViewModel get() {
    // The provider is consulted on each call, and each call returns a fresh WalletViewModel.
    return newInstance(agentRepositoryProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<AgentRepository> agentRepositoryProvider) {
    return new WalletViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Direct construction for callers holding a repository, bypassing the provider.
   */
  public static WalletViewModel newInstance(AgentRepository agentRepository) {
    return new WalletViewModel(agentRepository);
  }
}
